/*
 * Loads the selected location's details from the server for a view that it reaches only through
 * the View interface given to its constructor. The view calls setLayout once it is built and
 * loadLocation for each load. The request callback then hides the progress bar and either passes
 * the data on or reports failure.
 */
package com.mitevel.intensify.fragments.location;

import com.mitevel.intensify.IntensifyApp;
import com.mitevel.intensify.interfaces.BaseView;
import com.mitevel.intensify.interfaces.OnResponseCallback;
import com.mitevel.intensify.managers.StorageManager;
import com.mitevel.intensify.model.appParameters.Location;
import com.mitevel.intensify.model.location.LocationResponse;
import com.mitevel.intensify.model.repertoire.EventRequest;
import com.mitevel.intensify.server.controllers.ApiController;
import com.mitevel.intensify.server.controllers.RequestGenerator;
import com.mitevel.intensify.utils.LogUtil;

public class LocationFragmentPresenter {

    public static final String TAG = LocationFragmentPresenter.class.getSimpleName();

    private View view;

    public interface View extends BaseView {

        void loadLocationSuccess(Location location);

        void loadLocationFailure();
    }

    public LocationFragmentPresenter(View view) {
        this.view = view;
    }

    /**
     * Set Fragment layout
     */
    public void setLayout(){
        view.setLayoutData();
    }

    /**
     * The location id comes from StorageManager's selection, and an empty id falls back to 1, so
     * "12" sends 12 and "" sends 1. A non-numeric id or a missing selection throws before the
     * progress bar appears, and the catch only logs it.
     */
    public void loadLocation() {
        try {
            EventRequest request = new EventRequest();
            String location_id = StorageManager.getInstance().getSelectedLocation().getLocation_id();
            request.setLocation_id(location_id.isEmpty() ? 1 : Integer.valueOf(location_id));

            view.showProgressDialog(null);
            ApiController.getInstance().loadLocationData(RequestGenerator.createRequest(request),
                    new OnResponseCallback() {
                        @Override
                        public void onSuccess(Object object) {
                            view.hideProgressDialog();

                            LocationResponse locationResponse = (LocationResponse) object;
                            // Only result code 1 passes data to the view; a null response or any
                            // other code just hides the progress bar, without calling
                            // loadLocationFailure.
                            if(locationResponse != null && locationResponse.getResult() == 1) {
                                view.loadLocationSuccess(locationResponse.getDataLocation());
                            }else{
                                view.hideProgressDialog();
                            }
                        }

                        @Override
                        public void onFailure() {
                            view.hideProgressDialog();
                            view.loadLocationFailure();
                        }
                    });

        } catch (Exception e) {
            LogUtil.getInstance(IntensifyApp.getInstance().getApplicationContext()).add(LogUtil.DEBUG, TAG, "loadLocation ", e);
        }
    }
}
