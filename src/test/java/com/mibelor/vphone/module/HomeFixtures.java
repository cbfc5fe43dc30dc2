/*
 * Writes the files the host reads for the virtual phone's installed apps: one dummy icon per app
 * and a JSON list that links each package to its label and icon. Tests call installedApps before a
 * screen reads that list. They call layout to size a list view so it creates its rows.
 */
package com.mibelor.vphone.module;

import android.content.Context;
import android.view.View;

import com.ralmemex.xmaster.common.VPhonePaths;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** The virtual phone's installed-app list and icons, as the phone writes them for the host. */
final class HomeFixtures {
    private HomeFixtures() {
    }

    /** Each app as "package:label". */
    static void installedApps(Context context, String... apps) throws Exception {
        // Everything is written under the virtual phone's path for this context, and missing
        // directories are created first.
        File dir = new File(VPhonePaths.Companion.getVPhonePath(context));
        new File(dir, "icons").mkdirs();
        new File(dir, "InstallAppListDirectory").mkdirs();
        StringBuilder json = new StringBuilder("[");
        for (String app : apps) {
            // Splits on ":", so a package or label that contains a colon is cut short.
            String[] parts = app.split(":");
            Files.write(new File(dir, "icons/" + parts[0] + ".png").toPath(), new byte[]{1});
            // A comma goes before every entry except the first; length 1 means only "[" has been
            // written. Labels are inserted without JSON escaping.
            json.append(json.length() > 1 ? "," : "").append("{\"packageName\":\"").append(parts[0])
                    .append("\",\"appName\":\"").append(parts[1]).append("\",\"imagePath\":\"icons/").append(parts[0]).append(".png\"}");
        }
        // The file is named InstallAppList inside InstallAppListDirectory and is written as UTF-8.
        Files.write(new File(dir, "InstallAppListDirectory/InstallAppList").toPath(),
                json.append("]").toString().getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Exact specs of 480x1600 give the view a real size, so a RecyclerView lays out and binds rows
     * that the tests can find.
     */
    static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 1600);
    }
}
