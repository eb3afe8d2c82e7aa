/*
 * Sits between the repertoire fragment and the ApiController. It turns EventRequest objects into
 * API calls and reports the results through its View interface. The fragment creates it with
 * itself as the view and calls setLayout once, which simply calls back setLayoutData. Each load
 * shows a progress indicator first and hides it in both network callbacks; unusable responses
 * become failure calls carrying the server message or a fixed text. makeSearchRequest builds the
 * paged request used for every repertoire load.
 */
package com.mitevel.intensify.fragments.repertoire;

import com.mitevel.intensify.IntensifyApp;
import com.mitevel.intensify.constants.AppData;
import com.mitevel.intensify.interfaces.BaseView;
import com.mitevel.intensify.interfaces.OnResponseCallback;
import com.mitevel.intensify.managers.StorageManager;
import com.mitevel.intensify.model.repertoire.EventDatesResponse;
import com.mitevel.intensify.model.repertoire.EventRequest;
import com.mitevel.intensify.model.repertoire.RepertoireResponse;
import com.mitevel.intensify.model.repertoire.SearchParams;
import com.mitevel.intensify.server.controllers.ApiController;
import com.mitevel.intensify.server.controllers.RequestGenerator;
import com.mitevel.intensify.utils.LogUtil;

public class RepertoireFragmentPresenter {
    private View view;
    public static final String TAG = RepertoireFragmentPresenter.class.getSimpleName();

    public RepertoireFragmentPresenter(View view) {
        this.view= view;
    }

    public void setLayout() {
        view.setLayoutData();
    }
    /**
     * isRefresh is passed through to loadRepertoireSuccess to choose replace versus append;
     * isSwipeRefresh only decides whether the loader bar is shown.
     */
    public void loadRepertoire(EventRequest eventRequest, boolean isRefresh, boolean isSwipeRefresh) {
        try {
            if (!isSwipeRefresh) {
                view.showProgressDialog(null);
            }
            ApiController.getInstance().loadRepertoire(RequestGenerator.createRequest(eventRequest), new OnResponseCallback() {
                @Override
                public void onSuccess(Object response) {
                    RepertoireResponse eventDataResponse = (RepertoireResponse) response;
                    // A null collection counts as failure, but an empty one is a success, and the
                    // fragment handles it as an empty page.
                    if (eventDataResponse != null && eventDataResponse.getCollection() != null) {
                        view.loadRepertoireSuccess(eventDataResponse, isRefresh);
                    } else {
                        view.loadRepertoireFailure(eventDataResponse != null ? eventDataResponse.getMsg() : "Can not load repertoire.");
                    }
                    // Hidden after the view callback on success; on a network failure it is hidden
                    // before the failure callback.
                    view.hideProgressDialog();
                }

                @Override
                public void onFailure() {
                    view.hideProgressDialog();
                    view.loadRepertoireFailure(null);
                }
            });
        } catch (Exception e) {
            LogUtil.getInstance(IntensifyApp.getInstance().getApplicationContext()).add(LogUtil.DEBUG, TAG, "loadRepertoire ", e);
        }
    }

    public void loadEventDates(EventRequest eventRequest) {
        try {
            view.showProgressDialog(null);
            ApiController.getInstance().loadEventDates(RequestGenerator.createRequest(eventRequest), new OnResponseCallback() {
                @Override
                public void onSuccess(Object response) {
                    EventDatesResponse eventDatesResponse = (EventDatesResponse) response;
                    // Only a result code of 1 counts as success; any other code reports the
                    // response message.
                    if (eventDatesResponse != null && eventDatesResponse.getResult() == 1) {
                        view.loadEventDates(eventDatesResponse);
                    } else {
                        view.loadEventDatesFailure(eventDatesResponse != null ? eventDatesResponse.getMsg() : "Can not load event dates.");
                    }
                    view.hideProgressDialog();
                }

                @Override
                public void onFailure() {
                    view.hideProgressDialog();
                    view.loadEventDatesFailure(null);
                }
            });
        } catch (Exception e) {
            LogUtil.getInstance(IntensifyApp.getInstance().getApplicationContext()).add(LogUtil.DEBUG, TAG, "loadEventDates ", e);
        }
    }

    /**
     * Builds a request with a fixed page size of EVENTS_PER_PAGE, sel and spec set to 0, and the
     * given page and soon values. Search data is left unset when searchParams is null, and the
     * location id is added only when a location is selected.
     */
    public EventRequest makeSearchRequest(SearchParams searchParams, int pageLocal, int soon) {
        EventRequest eventRequest = new EventRequest();
        if (searchParams != null) {
            eventRequest.setSearch_data(searchParams);
        }
        eventRequest.setMax(AppData.EVENTS_PER_PAGE);
        eventRequest.setSel(0);
        eventRequest.setSpec(0);
        eventRequest.setSoon(soon);
        eventRequest.setPage(pageLocal);
        if (StorageManager.getInstance().getSelectedLocation() != null) {
            eventRequest.setLocation_id(Integer.valueOf(StorageManager.getInstance().getSelectedLocation().getLocation_id()));
        }
        return eventRequest;
    }

    /**
     * Implemented by RepertoireFragment; the progress-indicator methods and setLayoutData come
     * from BaseView.
     */
    public interface View extends BaseView {
        void loadRepertoireSuccess(RepertoireResponse eventDataResponse, boolean isRefresh);

        void loadRepertoireFailure(String message);

        void loadEventDates(EventDatesResponse eventDatesResponse);

        void loadEventDatesFailure(String msg);
    }
}
