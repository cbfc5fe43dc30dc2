/*
 * Picks an A/B test branch at random in proportion to its weight, and turns a branch value into a
 * display label. pickDisplayStyle first normalizes the weights on the Branch constants, then draws
 * a number from 1 to the weight sum. It walks the constants in declaration order, adding up
 * weights until the draw falls inside a branch's range, and returns that branch's displayValue.
 * getBranchLabel looks up the text and group id by displayValue. The weights live on the enum
 * constants themselves, so normalizing rewrites them for every later caller in the process.
 */
package com.mibelor.abtest;

import java.util.Random;

public class ABTest {

    public static int pickDisplayStyle(){
        return Branch.pickRandomDisplay();
    }

    /**
     * Returns the label of the given branch, optionally suffixed with its group id.
     */
    public static String getBranchLabel(int brand, boolean supportGroupId) {
        // An unknown value yields its own digits as text and group id 0, so getBranchLabel(7,
        // true) gives "7_0", and branch 2 gives "AB1_0".
        String displayText = Branch.displayTextOf(brand);
        int groupId = Branch.groupIdOf(brand);
        // The suffix is only added to nonempty text, so empty or null text comes back unchanged.
        if (displayText != null && displayText.length() > 0 && supportGroupId) {
            return displayText + "_" + groupId;
        }
        return displayText;
    }

    public enum Branch {
        /**
         * Both constants are enabled and average, so each is normalized to weight 1 and picked
         * half the time.
         */
        DISPLAY_STYLE_DEFAULT(1, "NONE", 1, "默认分组", 0, true, true),
        DISPLAY_STYLE_AUTO_RUN(2, "AB1", 1, "导入应用后自启AB测试AB1", 0, true, true),
        ;

        /**
         * This is the value that picks return and that lookups match; each lookup takes the first
         * constant with an equal value.
         */
        int displayValue;
        String displayText;
        int weight;  //branch's weight, please set up positive integer.
        String description; //branch's description
        int groupId;//branch's groupId, appended to the branch label when requested.
        boolean average; //If set is true, this branch will be allocated the same weight,
        // and the property of weight will be invalid.
        boolean enabled;

        int sortOrder = 1;

        Branch(int displayValue, String displayText, int weight, String description, int groupId, boolean average, boolean enabled) {
            this.displayValue = displayValue;
            this.displayText = displayText;
            this.weight = weight;
            this.description = description;
            this.groupId = groupId;
            this.average = average;
            this.enabled = enabled;
        }

        private static int pickRandomDisplay(){
            // This must run before findBranch, because it sets the weights findBranch reads; it
            // throws ABTestException when an enabled, non-average branch has a weight of 0 or
            // less.
            int weightSum =  normalizeWeights();
            int nDiff =  10000;
            // With the sum at 2, nextInt(20000) + 10000 lies in 10000..29999, so the division
            // below gives 1 or 2; the draw is always in 1..weightSum.
            int randomNum = new Random().nextInt(weightSum*nDiff)+10000;
            int result = randomNum/nDiff;
            return findBranch(result,0,0);
        }

        private static int findBranch(int randomNum,int sorted, int weightTotal){
            // sorted indexes values() in declaration order, and weightTotal is the sum of the
            // weights before it.
            Branch branch = Branch.values()[sorted];

            //如果在权重之内，直接返回
            if(randomNum>=weightTotal&&randomNum<=weightTotal+branch.weight){
                // Ranges include both ends, so a boundary value goes to the earlier branch: with
                // weights 1 and 1, draw 1 hits [0,1] and returns 1, and draw 2 hits [1,2] and
                // returns 2. A zero-weight branch only covers 0 or a value already taken, so it is
                // never picked.
                return branch.displayValue;
            }

            //否则累计weight
            weightTotal += branch.weight;
            sorted+=1;


            // A draw past every range returns the last constant's value.
            if(sorted>Branch.values().length-1){
                return branch.displayValue;
            }

            // The recursion is one level deep per constant.
            return findBranch(randomNum,sorted,weightTotal);
        }

        private static String displayTextOf(int brand) {
            Branch[] branches = Branch.values();
            for (Branch l : branches) {
                if (l.displayValue == brand) {
                    return l.displayText;
                }
            }
            // An unknown value falls back to its decimal text, not null.
            return String.valueOf(brand);
        }

        private static int groupIdOf(int brand) {
            Branch[] branches = Branch.values();
            for (Branch l : branches) {
                if (l.displayValue == brand) {
                    return l.groupId;
                }
            }
            return 0;//default is 0
        }

        private static int normalizeWeights() {
            Branch[] branches = Branch.values();
            int ret = 0;
            for (Branch l : branches) {
                if (!l.enabled) {
                    // The write goes into the shared enum constant, and the same holds for the
                    // average reset below, so the configured weight is lost for every later pick.
                    l.weight = 0;//如果被禁用，权重值自动设置为0
                } else {

                    if (!l.average) {//检查weight的设置
                        if (l.weight <= 0) {//必须还是获取值，不然就跳出异常
                            throw new ABTestException("the branch of " + l.displayValue +
                                    " property set error,please check property of weight and average.");
                        }
                    }

                    if (l.average) {//If set it true, set all weights to 1,so that they all equate.
                        l.weight = 1;
                    }

                    //累计
                    ret += l.weight;
                }
            }
            // This is the sum of enabled weights; when every branch is disabled it is 0, and
            // pickRandomDisplay's nextInt(0) then throws IllegalArgumentException.
            return ret;
        }

        @Override
        public String toString() {
            // groupId and sortOrder are left out of the text.
            return "Branch{" +
                    "displayInt=" + displayValue +
                    ", displayStr='" + displayText + '\'' +
                    ", weight=" + weight +
                    ", description='" + description + '\'' +
                    ", average=" + average +
                    ", enable=" + enabled +
                    '}';
        }
    }

    /**
     * This unchecked exception escapes pickDisplayStyle when normalizeWeights rejects a weight.
     */
    public static class ABTestException extends RuntimeException {
        public ABTestException() {
            super("ABTest settings are abnormal, please check whether the properties of the test branch are set correctly!");
        }

        public ABTestException(String message) {
            super(message);
        }
    }
}
