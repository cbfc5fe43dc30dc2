/*
 * Downloads the ROM asset packs through the Play Core asset pack manager, joins the delivered pack
 * files into one ROM file in app storage, and exposes status and progress to data binding. Pack
 * updates arrive in onStateUpdate, which records them and updates progress. When a pack reaches a
 * final state it goes to handleState and packLock is released, so the fetch loop on the executor
 * can move to the next pack. fetchPackList loads pack sizes and offers a first-run dialog, and
 * confirming it sets downloadAllowed. prepareRom either copies at once when the stored token
 * matches the APK's modification time, or deletes the ROM file and fetches. A fetch ending at
 * status 4 starts CopyRomTask, which builds the file, stores tokens and removes the packs, while
 * dialogs drive retries or exit.
 */
package com.mibelor.vphone.elf.ui.download.rom;

import android.app.Application;
import android.content.DialogInterface;
import android.os.ConditionVariable;
import android.util.Log;
import android.view.View;

import androidx.arch.core.util.Function;
import androidx.databinding.Bindable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;

import com.mibelor.vphone.AppContext;
import com.mibelor.vphone.base.SingleLiveEvent;
import com.mibelor.vphone.elf.SimulatedProgress;
import com.mibelor.vphone.elf.ui.RomConfig;
import com.mibelor.vphone.elf.ui.download.DownloadViewModel;
import com.mibelor.vphone.elf.ui.download.RomUtils;
import com.mibelor.vphone.main.BindingVariables;
import com.mibelor.vphone.main.R;
import com.mibelor.vphone.viewmodel.BaseViewModel;
import com.mibelor.vphone.viewmodel.DialogViewModel;
import com.mibelor.vphone.viewmodel.ListViewModel;
import com.mibelor.vphone.work.BackgroundTask;
import com.mibelor.vphone.work.NetworkStateObservable;
import com.mibelor.vphone.work.ObservableValue;
import com.mibelor.vphone.work.Observer;
import com.mibelor.vphone.work.Progress;
import com.mibelor.vphone.work.Response;
import com.mibelor.vphone.work.SerialExecutor;
import com.google.android.play.core.assetpacks.AssetPackManager;
import com.google.android.play.core.assetpacks.AssetPackManagerFactory;
import com.google.android.play.core.assetpacks.AssetPackState;
import com.google.android.play.core.assetpacks.AssetPackStateUpdateListener;
import com.google.android.play.core.assetpacks.AssetPackStates;
import com.google.android.play.core.tasks.OnCompleteListener;
import com.google.android.play.core.tasks.Task;
import com.ralmemex.xmaster.common.FileHelper;
import com.ralmemex.xmaster.common.FileUtil;
import com.ralmemex.xmaster.common.RomFileUtil;
import com.ralmemex.xmaster.common.StreamUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;

public class  RomDownloadViewModel extends ListViewModel<BaseViewModel> implements AssetPackStateUpdateListener{
    /**
     * Both background tasks are submitted to this executor; fetchPacks blocks its thread on
     * packLock while a pack downloads.
     */
    public Executor executor=new SerialExecutor(1);
    String statusText;
    Progress progress=new Progress();
    /**
     * Closed by fetchPacks before each fetch and opened by onStateUpdate once a state with status
     * 4 or above arrives, so the loop waits until the current pack ends, whether it succeeded or
     * not.
     */
    ConditionVariable packLock=new ConditionVariable();
    MutableLiveData<Boolean>downloadAllowed=new MutableLiveData<>(false);
    /**
     * Cached flag under global_config, set to true by copyRom after it writes a new ROM file.
     */
    ObservableValue<Boolean> preDownloadStatus= AppContext.getOrCreateCache("global_config","PRE_DOWNLOAD_ROM_STATUS",boolean.class,false);
    /**
     * Passes downloadAllowed through unchanged; ConfirmDialog reads it to choose between reloading
     * the pack list and posting a start request.
     */
    LiveData<Boolean> preDownloaded=Transformations.map(downloadAllowed, new Function<Boolean, Boolean>() {
        @Override
        public Boolean apply(Boolean aBoolean) {
            return aBoolean;
        }
    });
    /**
     * Posted by handleState and by the dialogs to ask observers to start or retry the download.
     */
    MutableLiveData<Boolean>startRequested=new SingleLiveEvent<>();
    public LiveData<Boolean>getDownloadCompleted(){
        return downloadCompleted;
    }
    MutableLiveData<Boolean>downloadCompleted=new MutableLiveData<>();
    public LiveData<Boolean>getPreDownloaded(){
        return preDownloaded;
    }
    public LiveData<Boolean>getStartRequested(){
        return startRequested;
    }
    public LiveData<Boolean>getDownloadAllowed(){
        return downloadAllowed;
    }
    /**
     * Latest state per pack name, filled first by fetchPackList and then by each onStateUpdate;
     * fetchPacks takes each pack's starting state from here.
     */
    Map<String,AssetPackState> packStates=new HashMap<>();

    /**
     * Guards against starting a second fetch or copy; volatile because the tasks reset them on the
     * executor thread while callers read them on other threads.
     */
    volatile boolean fetchStarted;
    volatile boolean copyStarted;
    DownloadViewModel view;
    AssetPackState currentState;
    AssetPackManager packManager;
    Application app;
    List<String> packNames;
    File romFile;
    /**
     * The object registers itself as a pack state listener here, so stopListening has to be called
     * to unregister it.
     */
    public RomDownloadViewModel(DownloadViewModel downloadViewModel) {
        app=AppContext.getApplication();
        this.view = downloadViewModel;
        packManager = AssetPackManagerFactory.getInstance(app);
        packNames= RomUtils.getRomFileNames();
        // Target file that every pack's asset is appended into, in the order of
        // RomUtils.getRomFileNames.
        romFile=new File(app.getFilesDir(),"rom.png");
        Log.d("rom_download", "RomViewPage: "+ packNames);
        packManager.registerListener(this);
    }
    public void stopListening() {
        packManager.unregisterListener(this);
    }

    /**
     * Only a final state with status 4 leads on to copying here; every other final state has
     * already been handled by handleState through the listener.
     */
    public void startPackDownload() {
        if (fetchStarted) return;
        fetchStarted = true;
        new FetchPacksTask().runOnExecutor(executor).observe(new Observer<Response<AssetPackState>>() {
            @Override
            public void onChanged(Response<AssetPackState> response) {
                AssetPackState state = response.getData();
                if (state != null && state.status() == 4) {
                    copyRomFiles();
                }
            }
        });
    }

    /**
     * A token equal to the APK's last-modified time means the ROM file was built for this APK, so
     * only the copy task runs, and it may return at once. Otherwise the stale file is removed and
     * every pack is fetched again.
     */
    public void prepareRom() {
        long regVer = RomConfig.romToken.getValue();
        if (regVer == AppContext.getApkLastModified()){
            copyRomFiles();
        }else {
            //移除旧文件,并重新下载
            FileHelper.deleteFile(romFile);
            startPackDownload();
        }

    }
    /**
     * Reached from onStateUpdate only for statuses of 4 and above; storing currentState first lets
     * fetchPacks read the final status after packLock opens.
     */
    private void handleState(AssetPackState state){
        this.currentState =state;
        int status=state.status();
        switch (status) {
            case 4:
                break;
            case 8:
                //如果是等待请求，直接完成
                startRequested.postValue(true);
                Log.d("rom_download", "requestDownload: ");
                break;
            // Status 20 falls through to 21, and both are left alone here, since progress for them
            // comes from onStateUpdate.
            case 20:
                //请求下载则不处理，按下载情况处理
            case 21:
                break;
            case 22:
                //完成
                downloadCompleted.postValue(true);
                break;
            case 5:
                //下载失败，重试
                view.showDialog(new RetryDialog(app.getString(R.string.rom_download_fail)));
                break;
            case 6:
                //已取消，重试
                view.showDialog(new ExitDialog(app.getString(R.string.rom_download_cancel)));
                break;
            case 7:
                //等待Wi-Fi下载
                int type= NetworkStateObservable.getNetworkType(AppContext.getApplication());
                if (type==1){
                    startRequested.postValue(true);
                }else if (type== -1){
                    view.showDialog(new RetryDialog(app.getString(R.string.rom_download_fail)));
                }else if (view.getActivity()==null){
                    return;
                }
                else {
                    packManager.showCellularDataConfirmation(view.getActivity()).addOnCompleteListener(new OnCompleteListener<Integer>() {
                        @Override
                        public void onComplete(Task<Integer> task) {
                            if (task.isSuccessful()){
                                Integer data = task.getResult();
                                // A result of -1 posts a start request; any other result shows the
                                // waiting message and a retry dialog.
                                if (data==-1){
                                    view.showMessage(R.string.rom_download_status_downloading_with_cellular_data);
                                    startRequested.postValue(true);
                                }else{
                                    view.showMessage(R.string.rom_download_status_waiting_wifi);
                                    //重试
                                    view.showDialog(new RetryDialog(app.getString(R.string.rom_download_status_waiting_wifi)));
                                }
                            }else {
                                Log.e("rom_download", "request cell error : "+task.getException());
                                view.showDialog(new RetryDialog(app.getString(R.string.rom_download_fail)));
                            }
                        }
                    });
                }
                break;
            case 23:
                //解压失败
                view.showDialog(new ConfirmDialog(app.getString(R.string.rom_download_status_extracting_FAIL)));
                break;
            default:
                Log.e("rom_download", "unknown status "+ status);
                view.showMessage(R.string.rom_download_status_unknown_error);

        }
    }

    /**
     * Counts status 4 and every higher code, custom ones included, as finished; isFinishedOrFailed
     * leaves out 4, so fetchPacks stops early only on a final state other than 4.
     */
    private boolean isDownloadFinished(AssetPackState state) {
        return state.status()>=4;
    }
    private boolean isFinishedOrFailed(AssetPackState state){
        return state.status()>4;
    }

    /**
     * Positive reopens the first-run dialog using the hint that fetchPackList built; any other
     * button finishes the activity and ends the process.
     */
    public class ExitDialog extends ConfirmDialog {
        public ExitDialog(String message){
            super(message);
        }

        @Override
        public void onAction(View view, int which) {
            if (which==DialogInterface.BUTTON_POSITIVE){
                //继续下载
                RomDownloadViewModel.this.view.showDialog(new FirstRunDialog(String.valueOf(firstHint)));
            }else {
                //退出
                RomDownloadViewModel.this.view.getActivity().finish();
                System.exit(0);
            }
            dismiss();
        }
    }


    /**
     * Positive posts a start request for observers to retry; any other button finishes the
     * activity.
     */
    private class RetryDialog extends DialogViewModel {
        public RetryDialog(String message){
            super(app.getString(R.string.cancel),app.getString(R.string.retry),app.getString(R.string.title),message);
        }

        @Override
        public void onAction(View view, int which) {
            if (which==DialogInterface.BUTTON_POSITIVE){
                //重试下载
                startRequested.postValue(true);
            }else {
                RomDownloadViewModel.this.view.getActivity().finish();
            }
            super.onAction(view, which);
        }
    }

    /**
     * Progress values are copied field by field into the shared progress object, which the
     * bindable getters read. On failure the token is set to 0, so the next prepareRom sees a
     * mismatch and downloads again.
     */
    private void copyRomFiles() {
        if (copyStarted) return;
        copyStarted = true;
        new CopyRomTask().runOnExecutor(executor).progress(new Observer<Progress>() {
            @Override
            public void onChanged(Progress progress) {
                RomDownloadViewModel.this.progress.set(progress.status,progress.current,progress.total,progress.speed,progress.index,progress.count);
                RomDownloadViewModel.this.statusText= RomUtils.getStatusText(21);
                notifyPropertyChanged(BindingVariables.statusText);
                notifyPropertyChanged(BindingVariables.progressText);
                notifyPropertyChanged(BindingVariables.progressValue);
            }
        }).observe(new Observer<Response<Boolean>>() {
            @Override
            public void onChanged(Response<Boolean> response) {
                if (response.isSuccess())  {
                    RomDownloadViewModel.this.statusText= RomUtils.getStatusText(22);
                    downloadCompleted.postValue(true);
                }
                else{
                    response.getError();
                    RomDownloadViewModel.this.statusText= RomUtils.getStatusText(23);
                    view.showDialog(new ConfirmDialog(app.getString(R.string.rom_download_status_extracting_FAIL)));
                    //设置无效版本号，待下次下载
                    RomConfig.romToken.setValue(0L);
                }
                notifyPropertyChanged(BindingVariables.statusText);
            }
        });

    }

    @Bindable
    public String getProgressText(){
        Progress progress = this.progress;
        // For example, index 2 and count 3 give "2/3"; a count of 0 gives null instead of a
        // fraction.
        if (progress != null && progress.count !=0) {
            return progress.index + "/" + progress.count;
        }
        return null;
    }
    @Bindable
    public int getProgressValue(){
        Progress progress = this.progress;
        return progress != null ? progress.getPercent() : 0;
    }
    @Bindable
    public String getStatusText(){
        return statusText;

    }

    private class CopyRomTask extends BackgroundTask {
        @Override
        protected Object process() throws Exception {
            return copyRom();
        }

        /**
         * Returns early when version is 4 and the file exists. Otherwise the simulated progress
         * reports to this task while the packs are joined, the packs are removed and version is
         * set to 4.
         */
        protected Boolean copyRom() throws Exception {
            try {
                final Long version=RomConfig.version.getValue();
                if (version==4 && romFile.exists()){
                    return true;
                }
                SimulatedProgress copyProgress=SimulatedProgress.create(this);
                copyProgress.start();
                try {
                    final Long regToken=RomConfig.romToken.getValue();
                    final long apkToken=AppContext.getApkLastModified();
                    // The file is rebuilt only when the stored token differs from the APK's; with
                    // keys a and b, the output holds a's bytes followed by b's.
                    if (regToken != apkToken) {
                        // Output goes to a .tmp sibling, deleted first so no earlier leftovers
                        // remain, and is renamed to the ROM file only after every asset has been
                        // written.
                        File tmp=new File(romFile.getParent(),romFile.getName()+".tmp");
                        List<String> permitKeys=RomUtils.getRomFileNames();
                        tmp.delete();
                        try (FileOutputStream fileOutputStream = new FileOutputStream(tmp)) {
                            for (String key:permitKeys){
                                File assetFile= RomFileUtil.getAssetFile(key,"rom/"+key+".png");
                                try (FileInputStream inputStream=new FileInputStream(assetFile)) {
                                    StreamUtil.copyStreamCapped(inputStream, fileOutputStream);
                                }
                            }
                        }
                        tmp.renameTo(romFile);

                        // Recording the APK token after writing lets later prepareRom calls skip
                        // the download.
                        RomConfig.romToken.setValue(apkToken);
                        preDownloadStatus.setValue(true);
                    }
                    // One condition serves every removePack call, and block waits until a
                    // completion listener opens it.
                    final ConditionVariable condition=new ConditionVariable();
                    for (String localPack:packNames) {
                        packManager.removePack(localPack).addOnCompleteListener(new OnCompleteListener<Void>() {
                            @Override
                            public void onComplete(Task<Void> task) {
                                condition.open();
                            }
                        });
                    }
                    condition.block();

                    RomConfig.version.setValue(4L);
                    copyProgress.stop();
                }catch (Exception e){
                    // Clearing the token forces a rebuild next time, and rethrowing makes the
                    // task's response report failure.
                    RomConfig.romToken.setValue(0L);
                    e.printStackTrace();
                    copyProgress.stop();
                    throw e;
                }

            }finally {
                // Runs after success, the early return and failure alike, pausing 1.5 seconds
                // before copyRomFiles may start another copy.
                Thread.sleep(1500);
                copyStarted = false;
            }
            return true;
        }
    }

    private class FetchPacksTask extends BackgroundTask {
        @Override
        protected Object process() throws Exception {
            return fetchPacks();
        }

        /**
         * Packs are handled in list order. One already at status 4 is skipped, and any other is
         * fetched, with the thread blocked until its final state arrives. With three packs where
         * the second fails, that state is returned and the third is never fetched. fetchStarted is
         * reset on every return so startPackDownload can run again.
         */
        protected AssetPackState fetchPacks() throws Exception {
            for (int i = 0; i < packNames.size(); i++) {
                final String packName = packNames.get(i);
                progress.status=20;
                currentState = packStates.get(packName);
                // Position is reported as i+1 of the pack count, which getProgressText shows, for
                // example "1/3".
                progress.set(currentState.status(),currentState.bytesDownloaded(),currentState.totalBytesToDownload(),0,i+1,packNames.size());
                if (currentState.status()==4){
                    //已完成直接通知
                    Log.e("rom_download", "process: download complete "+currentState);
                    continue;
                }else{
                    //请求下载
                    packLock.close();
                    packManager.fetch(Collections.singletonList(packName));
                    //等待完成
                    packLock.block();
                    if (isFinishedOrFailed(currentState)){
                        fetchStarted=false;
                        return currentState;
                    }
                }
            }
            //完成下载，复制安装文件
            fetchStarted=false;
            return currentState;
        }
    }


    /**
     * Positive reloads the pack list while downloadAllowed is still false, which leads back to the
     * first-run dialog; otherwise it posts a start request. The other button finishes the
     * activity.
     */
    private class ConfirmDialog extends DialogViewModel {
        public ConfirmDialog(String message){
            super(app.getString(R.string.cancel),app.getString(R.string.confirm),app.getString(R.string.title),message);
        }

        @Override
        public void onAction(View view, int which) {
            if (which==DialogInterface.BUTTON_POSITIVE){
                if (!preDownloaded.getValue()){
                    fetchPackList();
                }else {
                    startRequested.postValue(true);
                }
            }else {
                RomDownloadViewModel.this.view.getActivity().finish();
            }
            super.onAction(view, which);
        }
    }

    String firstHint;

    /**
     * Shows a loading indicator until the state query completes. On success it merges the states
     * into packStates and builds the hint from the formatted total size; on failure a
     * ConfirmDialog lets the user try again.
     */
    public void fetchPackList() {
        view.showLoading(null);
        packManager.getPackStates(packNames).addOnCompleteListener(new OnCompleteListener<AssetPackStates>() {
            @Override
            public void onComplete(Task<AssetPackStates> task) {
                view.hideLoading();
                if (task.isSuccessful()) {
                    final AssetPackStates assetPackStates = task.getResult();
                    packStates.putAll(assetPackStates.packStates());
                    firstHint=String.format(app.getString(R.string.rom_download_first_hint), FileUtil.formatSize(assetPackStates.totalBytes()));
                    view.showDialog(new FirstRunDialog(firstHint));
                } else {
                    view.showDialog(new ConfirmDialog(app.getString(R.string.rom_fetch_fail)));
                }
            }
        });
    }

    /**
     * Positive sets downloadAllowed directly with setValue, so this must run on the main thread;
     * negative asks whether to exit through ExitDialog.
     */
    public class FirstRunDialog extends ConfirmDialog {

        public FirstRunDialog(String s) {
            super(s);
        }
        @Override
        public void onAction(View view, int which) {
            if (which==DialogInterface.BUTTON_POSITIVE){
                downloadAllowed.setValue(true);
            }else if (which==DialogInterface.BUTTON_NEGATIVE){
                //取消下载
                RomDownloadViewModel.this.view.showDialog(new ExitDialog(app.getString(R.string.rom_download_first_refuse)));
            }
            dismiss();
        }
    }


    @Override
    public void onStateUpdate(AssetPackState state) {
        packStates.put(state.name(),state);
        if (isDownloadFinished(state)){
            Log.e("rom_download", "download finish "+state);
            handleState(state);
            packLock.open();
        }else if (state.status()==2){
            progress.current=state.bytesDownloaded();
            progress.total=state.totalBytesToDownload();
        }else if (state.status()==3){
            progress.current=state.transferProgressPercentage();
            progress.total=100;
        }
        statusText= RomUtils.getStatusText(state.status());
        notifyPropertyChanged(BindingVariables.statusText);
        notifyPropertyChanged(BindingVariables.progressText);
        notifyPropertyChanged(BindingVariables.progressValue);

    }
}
