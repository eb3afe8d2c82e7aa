/*
 * Loads the details of one repertoire entry for a preview screen and reports the outcome to the
 * view. loadRepertoireDetails shows a progress dialog, builds a request from the EventRequest and
 * passes it to ApiController. Its callback routes a non-null Repertoire to the success method and
 * a null result or a failure to the failure method. The progress dialog is hidden on both paths.
 */
package com.mitevel.intensify.fragments.repertoire.preview;

import com.mitevel.intensify.IntensifyApp;
import com.mitevel.intensify.interfaces.BaseView;
import com.mitevel.intensify.interfaces.OnResponseCallback;
import com.mitevel.intensify.model.repertoire.EventRequest;
import com.mitevel.intensify.model.repertoire.Repertoire;
import com.mitevel.intensify.server.controllers.ApiController;
import com.mitevel.intensify.server.controllers.RequestGenerator;
import com.mitevel.intensify.utils.LogUtil;

public class RepertoirePreviewFragmentPresenter {
    public static final String TAG = RepertoirePreviewFragmentPresenter.class.getSimpleName();

    private View view;

    public RepertoirePreviewFragmentPresenter(View view) {
        this.view = view;
    }

    public void setLayout() {
        view.setLayoutData();
    }

    /**
     * The view must be attached before this is called, since both callback paths call back into
     * it.
     */
    public void loadRepertoireDetails(EventRequest eventRequest) {
        try {
            view.showProgressDialog(null);
            ApiController.getInstance().loadRepertoireDetails(RequestGenerator.createRequest(eventRequest), new OnResponseCallback() {
                @Override
                public void onSuccess(Object object) {
                    // The cast assumes the controller delivers a Repertoire; a null object still
                    // counts as failure below.
                    Repertoire repertoireDetailsResponse = (Repertoire) object;
                    if (repertoireDetailsResponse != null) {
                        view.loadRepertoireDetailsSuccess(repertoireDetailsResponse);
                    } else {
                        view.loadRepertoireDetailsFailure();
                    }
                    view.hideProgressDialog();
                }

                @Override
                public void onFailure() {
                    // On failure the dialog is hidden before the failure method runs, while on
                    // success it is hidden after the result is handled.
                    view.hideProgressDialog();
                    view.loadRepertoireDetailsFailure();
                }
            });
        } catch (Exception e) {
            // Errors while building or sending the request are only logged at DEBUG level, not passed
            // to the view.
            LogUtil.getInstance(IntensifyApp.getInstance().getApplicationContext()).add(LogUtil.DEBUG, TAG, "loadRepertoireDetails ", e);
        }
    }

    /**
     * The screen contract adds the success and failure results to the progress-dialog and layout
     * methods that come from BaseView.
     */
    public interface View extends BaseView {
        void loadRepertoireDetailsSuccess(Repertoire mRepertoire);

        void loadRepertoireDetailsFailure();
    }
}
