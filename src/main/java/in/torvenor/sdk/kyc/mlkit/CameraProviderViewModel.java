/*
 * Exposes the CameraX process camera provider as LiveData. The first getCameraProvider call starts
 * the asynchronous provider lookup and returns the LiveData at once. The value arrives later on
 * the main thread, and every later call returns the same LiveData, so all observers share one
 * lookup.
 */
package in.torvenor.sdk.kyc.mlkit;

import android.app.Application;

import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.google.common.util.concurrent.ListenableFuture;

import java.util.concurrent.ExecutionException;

public final class CameraProviderViewModel extends AndroidViewModel {
    private MutableLiveData<ProcessCameraProvider> cameraProviderLiveData;

    public CameraProviderViewModel(Application application) {
        super(application);
    }

    /** Returns the applicable CameraX process provider. */
    public LiveData<ProcessCameraProvider> getCameraProvider() {

        // Created lazily, so the lookup runs only once per ViewModel.
        if (cameraProviderLiveData == null) {
            cameraProviderLiveData = new MutableLiveData<>();

            final ListenableFuture<ProcessCameraProvider> cameraProvider = ProcessCameraProvider.getInstance(getApplication());

            cameraProvider.addListener(() -> {
                try {
                    // The listener runs on the main executor, which is the thread setValue
                    // requires.
                    cameraProviderLiveData.setValue(cameraProvider.get());
                } catch (ExecutionException e) {
                    // On failure the stack trace is printed and no value is ever set, so observers
                    // receive nothing.
                    e.printStackTrace();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }, ContextCompat.getMainExecutor(getApplication()));
        }

        return cameraProviderLiveData;
    }
}
