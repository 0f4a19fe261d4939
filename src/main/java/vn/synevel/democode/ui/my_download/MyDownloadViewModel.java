/*
 * Holds a LiveData string set to a fixed text when constructed, exposed read-only through getText
 * for the downloads fragment.
 */
package vn.synevel.democode.ui.my_download;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public class MyDownloadViewModel extends ViewModel {

    private MutableLiveData<String> mText;

    public MyDownloadViewModel() {
        mText = new MutableLiveData<>();
        mText.setValue("This is gallery fragment");
    }

    public LiveData<String> getText() {
        return mText;
    }
}
