/*
 * Builds the account screen: it binds the layout views, creates a presenter with this fragment as
 * its View, and shows or hides sections depending on cached app parameters and utility flags. The
 * sections are winning history, prizes, gift card, booking history and credit cards. Prize lists
 * and claim results come back through the presenter's View callbacks, while promotions come from a
 * shared actions manager and are inflated one view per promotion. A gift card dialog runs a
 * two-step flow on one button, first checking the card's balance and then transferring it,
 * choosing the step by the button's current label. A camera scanner started from the dialog writes
 * its result into the serial field through onActivityResult. Several failure callbacks log the
 * user out locally when the server message equals the text "Error getting user details.".
 */
package com.mitevel.intensify.fragments.account;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.mitevel.intensify.IntensifyApp;
import com.mitevel.intensify.R;
import com.mitevel.intensify.activity.main.MainActivity;
import com.mitevel.intensify.activity.scanner.ScannerActivity;
import com.mitevel.intensify.cache.LocalCacheData;
import com.mitevel.intensify.constants.AppData;
import com.mitevel.intensify.fragments.base.RootFragment;
import com.mitevel.intensify.fragments.handler.FragmentSetter;
import com.mitevel.intensify.interfaces.OnClickMenuButtonCallback;
import com.mitevel.intensify.managers.ActionBarManager;
import com.mitevel.intensify.managers.CommonActionsManager;
import com.mitevel.intensify.managers.DialogManager;
import com.mitevel.intensify.managers.ProgressBarManager;
import com.mitevel.intensify.managers.PublishUserActionManager;
import com.mitevel.intensify.managers.StorageManager;
import com.mitevel.intensify.model.appParameters.AppParams;
import com.mitevel.intensify.model.giftMoney.GiftCardValueResponse;
import com.mitevel.intensify.model.login.User;
import com.mitevel.intensify.model.profile.Prize;
import com.mitevel.intensify.model.profile.PrizesResponse;
import com.mitevel.intensify.model.promotion.Promotion;
import com.mitevel.intensify.model.promotion.PromotionResponse;
import com.mitevel.intensify.utils.KeyboardUtil;
import com.mitevel.intensify.utils.LogUtil;
import com.mitevel.intensify.utils.Utility;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;

import java.util.List;

public class AccountFragment extends RootFragment implements AccountFragmentPresenter.View {

    /**
     * Log tag passed to LogUtil in every catch block of this fragment.
     */
    public static final String TAG = AccountFragment.class.getSimpleName();
    /**
     * Intent extra key under which the scanner activity returns the scanned text; onActivityResult
     * reads it.
     */
    public static final String BARCODE_SCANNER_RESULT = "scannerResult";
    /**
     * Request code used whenever a scanner activity is started for a result; onActivityResult only
     * acts on results carrying this code.
     */
    public static final int BARCODE_SCANNER_RESULT_CODE = 10;

    /**
     * Request code matched in onRequestPermissionsResult to recognise the camera permission
     * answer.
     */
    private static final int ZXING_CAMERA_PERMISSION = 1;
    /**
     * Created in setLayoutData, so showProgressDialog and hideProgressDialog null-check it in case
     * they run before that.
     */
    private ProgressBarManager mConnectionProgressDialog;
    /**
     * Set in onAttach only when the host activity implements the interface; otherwise it stays
     * null, which onCreateView checks before using it.
     */
    private OnClickMenuButtonCallback onClickMenuButtonCallback;
    /**
     * Recreated on every onCreateView; prize loading, prize claims and both gift card requests go
     * through it.
     */
    AccountFragmentPresenter accountFragmentPresenter;
    /**
     * Returned by ButterKnife.bind and released in onDestroyView so the bound views are not held
     * after the view is gone.
     */
    private Unbinder unbinder;
    private LinearLayoutManager linearLayoutManagerPrizes;
    /**
     * Inflater that showPromotions uses to build one item view per promotion.
     */
    private LayoutInflater layoutInflater;
    @BindView(R.id.profile_txt)
    TextView profile_txt;
    @BindView(R.id.barcodeText)
    TextView tvBarcode;
    @BindView(R.id.barcode)
    ImageView ivBarcode;
    @BindView(R.id.btnProfileSettings)
    LinearLayout btnProfileSettings;
    @BindView(R.id.btnBookingHistory)
    LinearLayout btnBookingHistory;
    @BindView(R.id.btnWinningHistory)
    LinearLayout btnWinningHistory;
    @BindView(R.id.creditCardsRelative)
    RelativeLayout creditCardsRelative;
    @BindView(R.id.btnCreditCards)
    LinearLayout btnCreditCards;
    @BindView(R.id.loader_bar)
    ProgressBar loader_bar;
    @BindView(R.id.promotions_holder)
    LinearLayout promotions_holder;
    @BindView(R.id.prizesLayout)
    RelativeLayout prizesLayout;
    @BindView(R.id.claim_prices_list)
    RecyclerView claim_prices_list;
    /**
     * Replaced with a new adapter each time a non-empty prize list arrives.
     */
    private PrizesListAdapter prizesListAdapter;
    @BindView(R.id.btnGiftCard)
    LinearLayout btnGiftCard;
    /**
     * Kept as a field rather than a local because onActivityResult writes the scanned code into
     * it; it points at the field of the most recently opened gift card dialog.
     */
    private EditText edSerialNumber;
    /**
     * User snapshot read from storage when the view is created; setLayoutData uses its barcode.
     */
    private User userLocal;

    /**
     * Activity class started from onRequestPermissionsResult after a camera grant; that branch
     * only starts an activity when this is non-null.
     */
    private Class<?> mClss;

    /**
     * Factory returning a fragment with an empty argument bundle.
     */
    public static AccountFragment newInstance() {
        AccountFragment fragment = new AccountFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A host that does not implement OnClickMenuButtonCallback makes the cast throw; the
        // exception is logged and the callback stays null.
        try {
            onClickMenuButtonCallback = (OnClickMenuButtonCallback) activity;

        } catch (Exception e) {
            LogUtil.getInstance(IntensifyApp.getInstance().getApplicationContext()).add(LogUtil.DEBUG, TAG, "onAttach ", e);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment framework attaches the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_account, container, false);
        layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Binding has to happen before any @BindView field below is touched; those fields are null
        // until then.
        unbinder = ButterKnife.bind(this, view);

        // setLayoutData reads this user's barcode, so the user has to be loaded before the
        // presenter is asked to set the layout.
        userLocal = StorageManager.getInstance().getUserData();
        accountFragmentPresenter = new AccountFragmentPresenter(this);
        accountFragmentPresenter.setLayout();
        if (onClickMenuButtonCallback != null) {
            // Marks ACCOUNT as the selected bottom menu entry on the host.
            onClickMenuButtonCallback.setMenuButton(MainActivity.BOTTOM_MENU.ACCOUNT);
        }

        // Loyalty is treated as on unless the parameter exists and differs from "1". For example
        // "0" hides winning history and prizes, while null or "1" falls through to loading prizes.
        String loyaltyParams = LocalCacheData.getInstance().getAppParamValueByCode(AppData.APP_PARAM_NAMES.LOYALTY.value());

        if (loyaltyParams != null && !loyaltyParams.equals("1")) {
            if (btnWinningHistory != null)
                btnWinningHistory.setVisibility(View.GONE);
            if (prizesLayout != null)
                prizesLayout.setVisibility(View.GONE);
        } else {
            // Prizes load asynchronously; the result arrives in loadPrizesListSuccess or
            // loadPrizesListFailure.
            accountFragmentPresenter.loadPrizesList();
            // Even with loyalty on, winning history is hidden when the separate winning history
            // flag is off.
            if (btnWinningHistory != null && !Utility.isWinningHistoryEnabled())
                btnWinningHistory.setVisibility(View.GONE);
        }

        // The gift card entry is shown and wired to the dialog only when the gift card feature
        // flag is on.
        if (Utility.isGiftCardEnabled()) {
            btnGiftCard.setVisibility(View.VISIBLE);
            btnGiftCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showGiftsCardValueDialog();
                }
            });
        } else {
            btnGiftCard.setVisibility(View.GONE);
        }

        // Booking history is hidden when the use_web_payment string resource reads "true",
        // compared case-insensitively.
        if (getString(R.string.use_web_payment).equalsIgnoreCase("true"))
            btnBookingHistory.setVisibility(View.GONE);

        // Registers a broadcast receiver on the host activity for the refresh-points action string
        // below.
        refreshPointsReceiver = new RefreshPointsReceiver();
        IntentFilter refreshPointsIntent = new IntentFilter();
        refreshPointsIntent.addAction("com.mitevel.intensify.retrieverrefreshPointsListenerInFrag");
        getActivity().registerReceiver(refreshPointsReceiver, refreshPointsIntent);

        // Enables options menu callbacks so manageToolbarMenu can hide the search and location
        // items.
        setHasOptionsMenu(true);

        return view;
    }

    @Override
    public void setLayoutData() {

        // Progress dialog tied to the current activity, used by showProgressDialog when a message
        // is given.
        mConnectionProgressDialog = new ProgressBarManager(getActivity());

        Toolbar toolbar = getActivity().findViewById(R.id.toolbar);
        // Toolbar back navigation is delegated to the activity; the null check covers a click
        // arriving after the fragment has been detached.
        toolbar.setNavigationOnClickListener((View v) -> {
            if (getActivity() != null)
                getActivity().onBackPressed();
        });

        String profileText = Utility.getAppParamsText(AppData.APP_PARAM_NAMES.PROFILE_TEXT.value());
        // The profile text is app-parameter HTML and is rendered with Html.fromHtml; when it is
        // null or empty the view is hidden.
        if (profileText != null && !profileText.isEmpty()) {
            profile_txt.setVisibility(View.VISIBLE);
            profile_txt.setText(Html.fromHtml(profileText));
        } else {
            profile_txt.setVisibility(View.GONE);
        }

        // Show credit cards layout only when user is logged in and saving cards is allowed
        if (StorageManager.getInstance().isLoggedIn() && Utility.isSaveCreditCardAllowed()) {
            creditCardsRelative.setVisibility(View.VISIBLE);
            btnCreditCards.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FragmentSetter.getInstance(getActivity()).setCreditCardsListFragment();
                }
            });
        } else
            creditCardsRelative.setVisibility(View.GONE);

        // Renders the stored user's barcode into the text and image views.
        Utility.setupBarcode(userLocal.getBarcode(), tvBarcode, ivBarcode, false);

        // Fixed size lets the RecyclerView skip re-measuring itself when adapter contents change.
        claim_prices_list.setHasFixedSize(true);
        linearLayoutManagerPrizes = new LinearLayoutManager(getActivity());
        claim_prices_list.setLayoutManager(linearLayoutManagerPrizes);


        btnProfileSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentSetter.getInstance(getActivity()).setEditProfileFragment();
            }
        });

        btnBookingHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentSetter.getInstance(getActivity()).setBookingHistoryFragment();
            }
        });

        btnWinningHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentSetter.getInstance(getActivity()).setWinningHistoryFragment();
            }
        });

        // Promotions are requested each time setLayoutData runs; on success showPromotions adds
        // their item views to promotions_holder.
        CommonActionsManager.getInstance().getListPromotions(new CommonActionsManager.CommonActionsListener() {
            @Override
            public void onPromotionSuccess(PromotionResponse promotionResponse) {
                showPromotions(promotionResponse.getPromotions());
            }

            @Override
            public void onPromotionFailure(String error) {
                // Only a non-empty error produces a toast; an empty or null error fails silently.
                if (error != null && !error.isEmpty())
                    Utility.showToast(error);
            }
        });

    }

    /**
     * A non-empty message shows the modal progress dialog with that text; a null or empty message
     * shows the inline loader_bar instead, so "" gives the loader bar.
     */
    @Override
    public void showProgressDialog(String message) {
        if (message != null && !message.isEmpty()) {
            if (mConnectionProgressDialog != null)
                mConnectionProgressDialog.displayProgressDialogMessage(message);
        } else
            loader_bar.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideProgressDialog() {
        // Hides both indicators, since the caller does not say which one was shown.
        loader_bar.setVisibility(View.GONE);
        if (mConnectionProgressDialog != null)
            mConnectionProgressDialog.dismissProgressDialog();
    }

    @Override
    protected void manageToolbarMenu(Menu menu) {
        // Hides search and location on this screen; both items are expected to exist in the
        // inflated menu.
        if (menu != null) {
            final MenuItem searchMenuItem = menu.findItem(R.id.search_menu);
            final MenuItem locationMenuItem = menu.findItem(R.id.location_menu);
            searchMenuItem.setVisible(false);
            locationMenuItem.setVisible(false);
        }
    }

    /**
     * This screen takes no action on connectivity changes.
     */
    @Override
    protected void onNetworkStateChanged(boolean isConnected) {
    }

    @Override
    public void onResume() {
        super.onResume();
        // Assumes the host is MainActivity for the toolbar calls. The title is the user's full
        // name when logged in, otherwise the selected location's name, or the app name when no
        // location is selected.
        ActionBarManager.getInstance(getActivity()).hideHome();
        ((MainActivity) getActivity()).setToolbarColor(false);
        if (StorageManager.getInstance().isLoggedIn()) {
            if (getActivity() != null) {
                ((MainActivity) getActivity()).setTitleToolbar(StorageManager.getInstance().getUserData().getFullName(), false);
            }
        } else {
            if (getActivity() != null) {
                ((MainActivity) getActivity()).setTitleToolbar(StorageManager.getInstance().getSelectedLocation() != null ? StorageManager.getInstance().getSelectedLocation().getLocation_name() : getString(R.string.app_name), false);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the ButterKnife bindings made in onCreateView.
        unbinder.unbind();
    }

    /**
     * Inflates one item per promotion and sets its image aspect ratio, click target and image. The
     * views are appended to whatever promotions_holder already contains. An exception on any
     * promotion is logged and stops the remaining ones from being added.
     */
    private void showPromotions(final List<Promotion> mPromotions) {
        try {
            if (mPromotions != null && !mPromotions.isEmpty()) {
                for (Promotion mPromotion : mPromotions) {
                    // Inflated with no parent; the layout params are supplied later in addView.
                    View promotion_layout = layoutInflater.inflate(R.layout.fragment_repertoire_promotion_item, null);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    // Bottom margin of 10 pixels separates consecutive promotion items.
                    params.setMargins(0, 0, 0, 10);

                    ImageView promotion_image = promotion_layout.findViewById(R.id.promotion_image_constraint);
                    ConstraintLayout constraint_layout = promotion_layout.findViewById(R.id.constraint_layout);

                    // The video link wins when it is non-empty. For example, video "" with url "u"
                    // gives "u", while video "v" gives "v" whatever the url holds.
                    final String url = mPromotion.getVideo().equals("") ? mPromotion.getUrl() : mPromotion.getVideo();
                    // The chosen link is also kept as the view's tag.
                    promotion_layout.setTag(url);

                    // Cloning the item's constraints, changing only the image ratio and applying
                    // them back keeps the rest of the layout intact.
                    ConstraintSet set = new ConstraintSet();
                    set.clone(constraint_layout);
                    // The ratio string becomes width:height, with a missing ratio defaulting to
                    // square. For example, null gives "1:1" and "1.5" gives "1.5:1".
                    set.setDimensionRatio(promotion_image.getId(), (mPromotion.getImageRatio() == null ? "1" : mPromotion.getImageRatio()) + ":1");
                    set.applyTo(constraint_layout);

                    // Every tap publishes a "promotion" user action with the promotion id, but a
                    // browser or viewer opens only when the chosen link is non-empty.
                    promotion_layout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (getActivity() != null) {
                                PublishUserActionManager.getInstance().publishUserAction("promotion", "" + mPromotion.getPromotion_id(), "", getActivity());
                                if (url != null && !url.isEmpty()) {
                                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                                    startActivity(intent);
                                }
                            }
                        }
                    });

                    // The image path is built from the url_root resource plus "img/promotion/" and
                    // the image name; items without an image keep the layout's default.
                    if (mPromotion.getImage() != null) {
                        Glide.with(getActivity())
                                .load(IntensifyApp.getInstance().getContextLocal().getString(R.string.url_root) + "img/promotion/" + mPromotion.getImage())
                                .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.AUTOMATIC))
                                .transition(DrawableTransitionOptions.withCrossFade())
                                .into(promotion_image);
                    }

                    promotions_holder.addView(promotion_layout, params);
                }
            }
        } catch (Exception e) {
            LogUtil.getInstance(IntensifyApp.getInstance().getApplicationContext()).add(LogUtil.DEBUG, TAG, "showPromotions ", e);
        }
    }

    /**
     * A non-empty list shows the prizes section with a fresh adapter, while null or empty hides
     * it. Exceptions are logged.
     */
    private void setPrizesListAdapter(List<Prize> prizeList) {
        try {
            if (prizeList != null && !prizeList.isEmpty()) {
                prizesLayout.setVisibility(View.VISIBLE);
                prizesListAdapter = new PrizesListAdapter(prizeList, getActivity(), new PrizesListAdapter.ClickableItem() {
                    @Override
                    public void onClickedItem(String itemId, String itemSpecOfferId) {
                        // Tapping a prize asks for confirmation before any points are spent.
                        String scrTitle = getString(R.string.spend_points);
                        String scrContent = getString(R.string.pay_by_points);
                        DialogManager dialog = DialogManager.getInstance(getActivity());
                        dialog.showQuestionDialog(scrContent, scrTitle, null, null, null, new DialogManager.baseButtonsCallback() {
                            @Override
                            public void positiveClick() {
                                // Only the positive button claims the prize; the outcome comes
                                // back through claimPrizeSuccess or claimPrizeFailure.
                                accountFragmentPresenter.claimPrize(itemId, itemSpecOfferId);
                            }

                            // Declining leaves the prize unclaimed.
                            @Override
                            public void negativeClick() {

                            }
                        });
                    }
                });
                claim_prices_list.setAdapter(prizesListAdapter);
            } else
                prizesLayout.setVisibility(View.GONE);
        } catch (Exception e) {
            LogUtil.getInstance(IntensifyApp.getInstance().getApplicationContext()).add(LogUtil.DEBUG, TAG, "setPrizesListAdapter ", e);
        }
    }

    /**
     * Builds the gift card dialog with a check step and a transfer step. Back and outside touches
     * cannot close it, so it is dismissed only by the cancel button, the close icon or a
     * successful transfer.
     */
    private void showGiftsCardValueDialog() {
        try {
            final Dialog giftCardDialog = new Dialog(getActivity());
            giftCardDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // A transparent window background lets the layout's own background shape show instead
            // of the default dialog frame.
            giftCardDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            giftCardDialog.setCanceledOnTouchOutside(false);
            giftCardDialog.setCancelable(false);
            giftCardDialog.setContentView(R.layout.dialog_gift_card_details);

            final LinearLayout lvCardDetails = giftCardDialog.findViewById(R.id.lvCardDetails);
            final LinearLayout lvCardDetailsInfo = giftCardDialog.findViewById(R.id.lvCardDetailsInfo);
            final TextView tvTitle = giftCardDialog.findViewById(R.id.tvTitle);
            edSerialNumber = giftCardDialog.findViewById(R.id.edSerialNumber);
            final EditText edPinNumber = giftCardDialog.findViewById(R.id.edPinNumber);
            final TextView tvSerialNumber = giftCardDialog.findViewById(R.id.tvSerialNumber);
            final TextView tvGiftCardBalance = giftCardDialog.findViewById(R.id.tvGiftCardBalance);
            final TextView tvNoAmount = giftCardDialog.findViewById(R.id.tvNoAmount);
            final TextView btnCancel = giftCardDialog.findViewById(R.id.btnCancel);
            final TextView btnProceed = giftCardDialog.findViewById(R.id.btnProceed);
            final TextView tvMessage = giftCardDialog.findViewById(R.id.tvMessage);
            final ImageView closeImg = giftCardDialog.findViewById(R.id.closeImg);

            String giftCardCheckText = Utility.getAppParamsText(AppData.APP_PARAM_NAMES.GIFT_CARD_CHECK.value());
            // The initial message comes from the gift card check app parameter, falling back to an
            // empty string when it is missing.
            tvMessage.setText(Html.fromHtml(giftCardCheckText != null ? giftCardCheckText : ""));
            // LinkMovementMethod makes links in the HTML message tappable.
            tvMessage.setMovementMethod(LinkMovementMethod.getInstance());

            final CheckBox chkConfirmCard = giftCardDialog.findViewById(R.id.chkConfirmCard);
            final TextView txtConfirmCard = giftCardDialog.findViewById(R.id.txtConfirmCard);

            // The proceed button acts as a two-state control chosen by its label. With the
            // "proceed" label it checks the card value; with the "transfer_to_app" label it
            // transfers. The label changes only after a successful check.
            btnProceed.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The selected location is read at click time, so a location change while the
                    // dialog is open is picked up. With none chosen the request goes without it.
                    final String location = StorageManager.getInstance().getSelectedLocation() != null ? StorageManager.getInstance().getSelectedLocation().getLocation_id() : null;
                    // Hides the soft keyboard before the request so the result is not covered.
                    KeyboardUtil.closeKeyboardDialog(edSerialNumber, getActivity());
                    if (btnProceed.getText().toString().equalsIgnoreCase(getString(R.string.proceed))) {
                        // Both PIN and serial must be non-empty after trimming; otherwise the "all
                        // mandatory" toast is shown and no request is sent.
                        if (!edPinNumber.getText().toString().trim().isEmpty() && !edSerialNumber.getText().toString().trim().isEmpty()) {
                            // Get Gift Card Value info
                            accountFragmentPresenter.getGiftCardValueInfo(location, edPinNumber.getText().toString().trim(), edSerialNumber.getText().toString().trim(), new AccountFragmentPresenter.GiftCardValueInfoCallback() {
                                @Override
                                public void getGiftCardValueInfoSuccess(GiftCardValueResponse giftCardValueResponse) {
                                    // Only a response carrying an amount switches the dialog to
                                    // its info view; otherwise it stays on the entry step.
                                    if (giftCardValueResponse != null && giftCardValueResponse.getAmount() != null) {
                                        tvTitle.setText(IntensifyApp.getInstance().getApplicationContext().getString(R.string.gift_card_info_title));
                                        btnProceed.setText(IntensifyApp.getInstance().getApplicationContext().getString(R.string.transfer_to_app));
                                        lvCardDetails.setVisibility(View.GONE);
                                        lvCardDetailsInfo.setVisibility(View.VISIBLE);
                                        // The serial number is shown in bold from the trimmed
                                        // input.
                                        final String serNumber = "<b>" + edSerialNumber.getText().toString().trim() + "</b> ";
                                        tvSerialNumber.setText(Html.fromHtml(getString(R.string.gift_card_num) + " " + serNumber));
                                        if (giftCardValueResponse.getAmount() != null && !giftCardValueResponse.getAmount().isEmpty()) {
                                            // The amount string is parsed and formatted. For
                                            // example, "25" becomes "$" followed by the formatted
                                            // 25.0 inside bold tags.
                                            final String cardBalance = "<b>$" + Utility.formatValueWithDecimals(Double.parseDouble(giftCardValueResponse.getAmount())) + "</b> ";
                                            tvGiftCardBalance.setText(Html.fromHtml(getString(R.string.gift_card_balance) + " " + cardBalance));
                                        } else {
                                            tvGiftCardBalance.setText(Html.fromHtml(getString(R.string.gift_card_balance) + " <b>$0.00</b>"));
                                        }

                                        // The info step replaces the message with the transfer
                                        // app-parameter text.
                                        String giftCardTransferText = Utility.getAppParamsText(AppData.APP_PARAM_NAMES.GIFT_CARD_TRANSFER.value());
                                        tvMessage.setText(Html.fromHtml(giftCardTransferText != null ? giftCardTransferText : ""));
                                        tvMessage.setMovementMethod(LinkMovementMethod.getInstance());

                                        // The transfer button starts dimmed and disabled; only the
                                        // terms checkbox can enable it.
                                        btnProceed.setAlpha(.5f);
                                        btnProceed.setEnabled(false);
                                        btnProceed.setClickable(false);
                                        // A positive balance shows the terms confirmation. A
                                        // balance of "0.00" instead shows the no-amount notice and
                                        // keeps transfer disabled.
                                        if (Double.parseDouble((giftCardValueResponse.getAmount())) > 0.00) {

                                            txtConfirmCard.setVisibility(View.VISIBLE);
                                            chkConfirmCard.setVisibility(View.VISIBLE);

                                            // Only when a non-empty terms URL exists does the
                                            // checkbox get its text and a listener that can enable
                                            // the button.
                                            AppParams termsParam = LocalCacheData.getInstance().getAppParamByCode(AppData.APP_PARAM_NAMES.TERMS.value(), true);
                                            String termsUrl = null;
                                            if (termsParam != null)
                                                termsUrl = LocalCacheData.getInstance().getAppParamByCode(AppData.APP_PARAM_NAMES.TERMS.value(), true).getParam_value();

                                            if (termsUrl != null && !termsUrl.isEmpty()) {
                                                // The terms string resource is a format pattern into
                                                // which the URL is inserted before HTML rendering.
                                                txtConfirmCard.setText(Html.fromHtml(String.format(getString(R.string.terms_conditions_gifts), termsUrl)));
                                                txtConfirmCard.setMovementMethod(LinkMovementMethod.getInstance());

                                                // Matches the button's enabled state to whatever the
                                                // checkbox already shows.
                                                btnProceed.setEnabled(chkConfirmCard.isChecked());
                                                chkConfirmCard.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                                    @Override
                                                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                                        // Checking the box fully enables the button at full
                                                        // opacity, and unchecking restores the disabled,
                                                        // half-transparent state.
                                                        btnProceed.setEnabled(isChecked);
                                                        btnProceed.setClickable(isChecked);
                                                        if (isChecked) {
                                                            btnProceed.setAlpha(1.0f);
                                                        } else {
                                                            btnProceed.setAlpha(.5f);
                                                        }
                                                    }
                                                });
                                            }
                                        } else {
                                            txtConfirmCard.setVisibility(View.GONE);
                                            chkConfirmCard.setVisibility(View.GONE);
                                            tvNoAmount.setVisibility(View.VISIBLE);
                                            btnProceed.setAlpha(.5f);
                                            btnProceed.setEnabled(false);
                                            btnProceed.setClickable(false);
                                        }
                                    }
                                }

                                @Override
                                public void getGiftCardValueInfoFailure(String message) {
                                    // A non-empty failure message is always shown in an alert. The
                                    // specific user-details error also logs the user out locally.
                                    if (message != null && !message.isEmpty()) {
                                        DialogManager.getInstance(getActivity()).alertDialog(message, null);
                                        if (message.equalsIgnoreCase("Error getting user details.")) {
                                            logoutLocally();
                                        }
                                    }
                                }
                            });
                        } else {
                            Utility.showToast(IntensifyApp.getInstance().getApplicationContext().getString(R.string.all_mandatory));
                        }
                    } else if (btnProceed.getText().toString().equalsIgnoreCase(getString(R.string.transfer_to_app))) {
                        // Transfer the gift card value to the app
                        accountFragmentPresenter.transferGiftCardValue(location, edPinNumber.getText().toString().trim(), edSerialNumber.getText().toString().trim(), new AccountFragmentPresenter.GiftCardValueTransferCallback() {
                            @Override
                            public void transferGiftCardValueSuccess(GiftCardValueResponse giftCardValueResponse) {
                                // The dialog is closed first, then the result alert is shown with
                                // the server message or "Transfer success." when none is given.
                                giftCardDialog.dismiss();
                                String message = giftCardValueResponse.getMsg() != null && !giftCardValueResponse.getMsg().isEmpty() ? giftCardValueResponse.getMsg() : "Transfer success.";
                                DialogManager.getInstance(getActivity()).alertDialog(message, new DialogManager.baseButtonsCallback() {
                                    @Override
                                    public void positiveClick() {
                                        giftCardDialog.dismiss();
                                    }

                                    @Override
                                    public void negativeClick() {

                                    }
                                });
                                // Refreshes the profile so the transferred value shows up in the
                                // user's data.
                                CommonActionsManager.getInstance().refreshUserProfileData(getActivity());
                            }

                            @Override
                            public void transferGiftCardValueFailure(String message) {
                                if (message != null && !message.isEmpty()) {
                                    // Unlike the check step, the user-details error here logs out
                                    // without an alert, while any other non-empty message is
                                    // shown.
                                    if (message.equalsIgnoreCase("Error getting user details.")) {
                                        logoutLocally();
                                    } else
                                        DialogManager.getInstance(getActivity()).alertDialog(message, null);
                                }
                            }
                        });
                    }
                }
            });

            // On Touch Scanner
            edSerialNumber.setOnTouchListener((v, event) -> {
                // A touch released within the field's right padding, where an end icon sits, opens
                // the scanner and consumes the event. For example, with width 300 and right
                // padding 48, x at 252 or more opens it. Other touches return false so typing
                // works normally.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (event.getX() >= (edSerialNumber.getWidth() - edSerialNumber.getTotalPaddingRight())) {
                        openBarcodeScanner();
                        return true;
                    }
                }
                return false;
            });

            // Cancel and the close icon both just dismiss the dialog, discarding what was typed.
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    giftCardDialog.dismiss();
                }
            });

            closeImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    giftCardDialog.dismiss();
                }
            });

            giftCardDialog.show();
        } catch (Exception e) {
            LogUtil.getInstance(IntensifyApp.getInstance().getApplicationContext()).add(LogUtil.DEBUG, TAG, "showGiftsCardValueDialog ", e);
        }
    }

    /**
     * On API 23 and up the CAMERA permission is requested at runtime through Dexter and the
     * scanner starts only once it is granted. Below that, the permission was granted at install,
     * so the scanner starts directly. Exceptions are logged.
     */
    private void openBarcodeScanner() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                Dexter.withContext(IntensifyApp.getInstance().getApplicationContext())
                        .withPermission(Manifest.permission.CAMERA)
                        .withListener(new PermissionListener() {
                            @Override
                            public void onPermissionGranted(PermissionGrantedResponse response) {
                                Intent intentScanner = new Intent(getActivity(), ScannerActivity.class);
                                startActivityForResult(intentScanner, BARCODE_SCANNER_RESULT_CODE);
                            }

                            @Override
                            public void onPermissionDenied(PermissionDeniedResponse response) {

                            }

                            @Override
                            public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
                                // Continues straight to the system prompt without showing an
                                // explanation first.
                                token.continuePermissionRequest();
                            }
                        }).check();
            } else {
                Intent intentScanner = new Intent(getActivity(), ScannerActivity.class);
                startActivityForResult(intentScanner, BARCODE_SCANNER_RESULT_CODE);
            }
        } catch (Exception e) {
            LogUtil.getInstance(IntensifyApp.getInstance().getApplicationContext()).add(LogUtil.DEBUG, TAG, "openBarcodeScanner ", e);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only scanner results are handled here. A result is accepted only when it is OK and
        // carries the scanned text, which then replaces the serial field's content; cancelled
        // scans change nothing.
        if (requestCode == BARCODE_SCANNER_RESULT_CODE) {
            if (resultCode == Activity.RESULT_OK && data.getStringExtra(BARCODE_SCANNER_RESULT) != null) {
                final String barcodeResult = data.getStringExtra(BARCODE_SCANNER_RESULT);
                if (barcodeResult != null) {
                    edSerialNumber.setText(barcodeResult);
                } else
                    Utility.showToast(getString(R.string.read_qr_error));
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only handle the camera permission request
        switch (requestCode) {
            case ZXING_CAMERA_PERMISSION:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Permission granted, open the scanner
                    if (mClss != null) {
                        Intent intent = new Intent(getActivity(), mClss);
                        startActivityForResult(intent, BARCODE_SCANNER_RESULT_CODE);
                    }
                } else {
                    Utility.showToast(getString(R.string.grant_camera));
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void loadPrizesListSuccess(PrizesResponse prizesResponse) {
        // A null response is ignored; otherwise the old adapter is dropped and the section is
        // rebuilt, or hidden if the list is empty.
        if (prizesResponse != null) {
            prizesListAdapter = null;
            setPrizesListAdapter(prizesResponse.getPrizeList());
        }
    }

    @Override
    public void loadPrizesListFailure(String message) {
        // Shows any non-empty error, and the user-details error also triggers local logout.
        if (message != null && !message.isEmpty()) {
            Utility.showToast(message);
            if (message.equalsIgnoreCase("Error getting user details.")) {
                logoutLocally();
            }
        }
    }

    @Override
    public void claimPrizeSuccess(String message) {
        // The server message is optional, but the profile is always refreshed so the points
        // balance reflects the claim.
        if (message != null && !message.isEmpty()) {
            Utility.showToast(message);
        }
        CommonActionsManager.getInstance().refreshUserProfileData(getActivity());
    }

    @Override
    public void claimPrizeFailure(String message) {
        // Follows the same rule as loadPrizesListFailure: toast any non-empty message and log out
        // locally on the user-details error.
        if (message != null && !message.isEmpty()) {
            Utility.showToast(message);
            if (message.equalsIgnoreCase("Error getting user details.")) {
                logoutLocally();
            }
        }
    }

    @Override
    public void transferGiftCardValueSuccess(GiftCardValueResponse giftCardValueResponse) {
        // Presenter-level success callback, separate from the dialog's own callback; it refreshes
        // the user's profile data.
        CommonActionsManager.getInstance().refreshUserProfileData(getActivity());
    }

    @Override
    public void transferGiftCardValueFailure() {
    }

}
