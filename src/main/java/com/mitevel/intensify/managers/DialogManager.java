/*
 * Builds and shows the app's modal dialogs through one process-wide instance: no-internet,
 * not-logged-in, logout confirmation, alert, question with an optional checkbox, notification,
 * registration, and booking details with share and save-as-image actions. getInstance must be
 * called with the current activity before a dialog is shown, because that static activity is the
 * context for each new Dialog and for any activity or settings screen a button starts. Each dialog
 * kind lives in its own static field, which also acts as a re-entry guard, so a second request
 * while one is open is ignored. Button presses go back to the caller through the small callback
 * interfaces declared at the end.
 */
package com.mitevel.intensify.managers;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.StrictMode;
import android.provider.Settings;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.text.HtmlCompat;

import com.mitevel.intensify.IntensifyApp;
import com.mitevel.intensify.R;
import com.mitevel.intensify.activity.login.LoginActivity;
import com.mitevel.intensify.cache.LocalCacheData;
import com.mitevel.intensify.constants.AppData;
import com.mitevel.intensify.model.appParameters.AppParams;
import com.mitevel.intensify.model.booking.Booking;
import com.mitevel.intensify.utils.LogUtil;
import com.mitevel.intensify.utils.Utility;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;

import java.text.SimpleDateFormat;

/**
 * Holds no per-dialog state of its own beyond scroll_main and dateTime, which the booking-details
 * share and save actions read at click time.
 */
public class DialogManager implements View.OnClickListener
{
	private final static String LOG_TAG = DialogManager.class.getSimpleName();
	/**
	 * Created lazily by getInstance and kept for the life of the process.
	 */
	private static DialogManager theInstance = null;
	private static Dialog dialog = null;
	/**
	 * Set each time a booking-details dialog is built and read later by its share and save
	 * listeners to capture the dialog's content as a bitmap.
	 */
	private ScrollView scroll_main;
	/**
	 * Raw event date and time of the last booking shown, joined by a space, passed to FileManager
	 * as part of naming the saved image.
	 */
	private String dateTime = null;
	/**
	 * Replaced on every getInstance call, so dialogs and started activities always use the
	 * activity passed most recently.
	 */
	private static Activity activity = null;
	private static Animation animation = null;
 	/**
 	 * Each dialog kind has its own static field, so different kinds can be open at once. For most
 	 * kinds, non-null means the dialog is up and owned by a live activity, and each close path
 	 * sets the field back to null.
 	 */
 	private static Dialog dialogAlert;
	private static Dialog dialogNoInternet;
	private static Dialog dialogNoLogged;
	private static Dialog dialogLogout;
	private static Dialog dialogShowBookingDetails;
	private static Dialog dialogShowQuestion;
	private static Dialog dialogShowNotification;
	private static Dialog dialogShowRegistration ;

	/**
	 * Chooses the checkbox row shown by showQuestionDialog; passing null hides that row.
	 */
	public enum ACTION_TYPE
	{
		CHECKBOX_SKIP( "show_checkbox_skip" ),
		CHECKBOX_TERMS( "show_checkbox_terms" );

		private final String mValue;
		ACTION_TYPE( String mValue ) { this.mValue = mValue; }
		public String value() { return mValue; }
	}

	/**
	 * Not synchronized; it is meant to be called on the UI thread, where all the dialog work
	 * happens.
	 */
	public static DialogManager getInstance( Activity activityVal )
	{
		activity = activityVal;

		if ( theInstance == null )
			theInstance = new DialogManager();

		return theInstance;
	}

	public void noInternetDialog()
	{
		// The static field doubles as the "already open" guard: while it is non-null and its
		// activity is not destroyed, this call does nothing. Every path that closes the dialog must
		// therefore also set it back to null, or the dialog can never be shown again. It is not
		// cancelable, so only the three buttons or dismissInternetDialog close it.
		if ( dialogNoInternet == null || dialogNoInternet.getOwnerActivity().isDestroyed() )
		{
			// The owner activity is recorded because the guard above reads getOwnerActivity to
			// detect a dialog left behind by a destroyed activity and rebuild it.
			dialogNoInternet = new Dialog( activity );
			dialogNoInternet.setOwnerActivity( activity );
			// The no-title feature has to be requested before setContentView, or the window
			// rejects it.
			dialogNoInternet.requestWindowFeature( Window.FEATURE_NO_TITLE );
			dialogNoInternet.getWindow().setBackgroundDrawable( new ColorDrawable( Color.TRANSPARENT ) );
			dialogNoInternet.setCanceledOnTouchOutside( false );
			dialogNoInternet.setCancelable( false );
			dialogNoInternet.setTitle( IntensifyApp.getInstance().getContextLocal().getString( R.string.no_network_dialog_title ) );
			dialogNoInternet.setContentView( R.layout.dialog_nointernet_layout );

			ImageView closeImg = dialogNoInternet.findViewById( R.id.closeImg );
			TextView btnNetwork = dialogNoInternet.findViewById( R.id.btnNetwork );
			TextView btnWifi = dialogNoInternet.findViewById( R.id.btnWifi );

			closeImg.setOnClickListener( new View.OnClickListener()
			{
				@Override
				public void onClick( View v )
				{
					dialogNoInternet.dismiss();
					dialogNoInternet = null;
				}
			} );

			btnNetwork.setOnClickListener( v -> {
				Intent intent = new Intent( Settings.ACTION_WIRELESS_SETTINGS );
				// Started for a result with OPEN_NETWORK_SETTINGS so the calling activity's
				// onActivityResult can react when the user returns from settings.
				activity.startActivityForResult( intent, AppData.REQUEST_CODE.OPEN_NETWORK_SETTINGS.value() );
				dialogNoInternet.dismiss();
				dialogNoInternet = null;

			} );

			btnWifi.setOnClickListener( v -> {
				Intent intent = new Intent( Settings.ACTION_WIFI_SETTINGS );
				activity.startActivityForResult( intent, AppData.REQUEST_CODE.OPEN_NETWORK_SETTINGS.value() );
				dialogNoInternet.dismiss();
				dialogNoInternet = null;
			} );

			dialogNoInternet.show();
		}
	}

	/**
	 * Uses the same null-or-destroyed guard as noInternetDialog; Cancel only closes, and Login
	 * opens LoginActivity and then closes.
	 */
	public void notLoggedInDialog()
	{
		if ( dialogNoLogged == null || dialogNoLogged.getOwnerActivity().isDestroyed() )
		{
			dialogNoLogged = new Dialog( activity );
			dialogNoLogged.setOwnerActivity( activity );
			dialogNoLogged.requestWindowFeature( Window.FEATURE_NO_TITLE );
			dialogNoLogged.getWindow().setBackgroundDrawable( new ColorDrawable( Color.TRANSPARENT ) );
			dialogNoLogged.setCanceledOnTouchOutside( false );
			dialogNoLogged.setCancelable( false );
			dialogNoLogged.setTitle( IntensifyApp.getInstance().getContextLocal().getString( R.string.login_error_dialog_message ) );
			dialogNoLogged.setContentView( R.layout.dialog_notlogged_layout );

			TextView btnCancel = dialogNoLogged.findViewById( R.id.btnCancel );
			TextView btnLogin = dialogNoLogged.findViewById( R.id.btnLogin );

			btnCancel.setOnClickListener( new View.OnClickListener()
			{
				@Override
				public void onClick( View v )
				{
					dialogNoLogged.dismiss();
					dialogNoLogged = null;
				}
			} );

			btnLogin.setOnClickListener( new View.OnClickListener()
			{
				@Override
				public void onClick( View v )
				{
					Intent login = new Intent( activity , LoginActivity.class );
					// The extra marks that login was started from inside the app rather than at
					// launch; LoginActivity reads it under this key.
					login.putExtra( "loginFromApp", "loginFromApp" );
					activity.startActivity( login );

					dialogNoLogged.dismiss();
					dialogNoLogged = null;
				}
			} );

			dialogNoLogged.show();
		}
	}

	/**
	 * The callback is optional here and only its positiveClick is used; No closes without calling
	 * it.
	 */
	public void logoutDialog( baseButtonsCallback baseButtonsCallback )
	{
		if ( dialogLogout == null || dialogLogout.getOwnerActivity().isDestroyed() )
		{
			dialogLogout = new Dialog( activity );
			dialogLogout.setOwnerActivity( activity );
			dialogLogout.requestWindowFeature( Window.FEATURE_NO_TITLE );
			dialogLogout.getWindow().setBackgroundDrawable( new ColorDrawable( Color.TRANSPARENT ) );
			dialogLogout.setCanceledOnTouchOutside( false );
			dialogLogout.setCancelable( false );
			dialogLogout.setTitle( IntensifyApp.getInstance().getContextLocal().getString( R.string.login_error_dialog_message ) );
			dialogLogout.setContentView( R.layout.dialog_logout_layout );

			TextView btnYes = dialogLogout.findViewById( R.id.btnYes );
			TextView btnNo = dialogLogout.findViewById( R.id.btnNo );

			btnYes.setOnClickListener( new View.OnClickListener()
			{
				@Override
				public void onClick( View v )
				{
					// The callback runs before dismiss, so it still sees the dialog field set
					// while it handles the logout.
					if ( baseButtonsCallback != null )
						baseButtonsCallback.positiveClick();

					dialogLogout.dismiss();
					dialogLogout = null;
				}
			} );

			btnNo.setOnClickListener( new View.OnClickListener()
			{
				@Override
				public void onClick( View v )
				{
					dialogLogout.dismiss();
					dialogLogout = null;
				}
			} );

			dialogLogout.show();
		}
	}

	/**
	 * Unlike the guarded dialogs, each call builds a new Dialog and overwrites dialogAlert, with
	 * no owner activity set and no field reset on OK; isDialogAlertVisible therefore relies on
	 * isShowing rather than on null.
	 */
	public void alertDialog( String message, baseButtonsCallback baseButtonsCallback )
	{
			dialogAlert = new Dialog( activity );
			dialogAlert.requestWindowFeature( Window.FEATURE_NO_TITLE );
			dialogAlert.getWindow().setBackgroundDrawable( new ColorDrawable( Color.TRANSPARENT ) );
			dialogAlert.setCanceledOnTouchOutside( false );
			dialogAlert.setCancelable( false );
			dialogAlert.setTitle( message );
			dialogAlert.setContentView( R.layout.dialog_alert_layout );

		    TextView tvMessage = dialogAlert.findViewById( R.id.tvMessage );
		    // The message is HTML; a null message leaves the layout's default text.
		    if ( message != null )
		    	tvMessage.setText( Html.fromHtml( message ) );
		    // Lets links inside the HTML message be tapped.
		    tvMessage.setMovementMethod(LinkMovementMethod.getInstance());

			TextView btnOk = dialogAlert.findViewById( R.id.btnOk );
			btnOk.setOnClickListener( new View.OnClickListener()
			{
				@Override
				public void onClick( View v )
				{
					// Dismisses first, then calls positiveClick if a callback was given, so the
					// callback may safely open another dialog.
					dialogAlert.dismiss();
					if ( baseButtonsCallback != null )
						baseButtonsCallback.positiveClick();
				}
			} );

			// A null or empty message builds the dialog but never shows it, and the callback can
			// then never fire.
			if ( message != null && !message.isEmpty() )
				dialogAlert.show();
	}

	public void showQuestionDialog(
			String message,
			String question,
			String positiveText,
			String negativeText,
			ACTION_TYPE actionType,
			baseButtonsCallback baseButtonsCallback )
	{
		// Same guard as the other dialogs. The callback is called without a null check, so
		// callers must always pass one. Yes runs positiveClick before dismissing.
		if ( dialogShowQuestion == null || dialogShowQuestion.getOwnerActivity().isDestroyed() )
		{
			dialogShowQuestion = new Dialog( activity );
			dialogShowQuestion.setOwnerActivity( activity );
			dialogShowQuestion.requestWindowFeature( Window.FEATURE_NO_TITLE );
			dialogShowQuestion.getWindow().setBackgroundDrawable( new ColorDrawable( Color.TRANSPARENT ) );
			dialogShowQuestion.setCanceledOnTouchOutside( false );
			dialogShowQuestion.setCancelable( false );
			dialogShowQuestion.setContentView( R.layout.dialog_question_layout );

			TextView tvMessage = dialogShowQuestion.findViewById( R.id.tvMessage );
			TextView tvQuestion = dialogShowQuestion.findViewById( R.id.tvQuestion );
			TextView btnYes = dialogShowQuestion.findViewById( R.id.btnYes );
			TextView btnNo = dialogShowQuestion.findViewById( R.id.btnNo );
			CheckBox mCheckBox = dialogShowQuestion.findViewById( R.id.checkbox );
			TextView mCheckBoxText = dialogShowQuestion.findViewById( R.id.textTermsTxt );

			btnYes.setOnClickListener( new View.OnClickListener()
			{
				@Override
				public void onClick( View v )
				{
					baseButtonsCallback.positiveClick();
 					dialogShowQuestion.dismiss();
					dialogShowQuestion = null;
				}
			} );

			btnNo.setOnClickListener( new View.OnClickListener()
			{
				@Override
				public void onClick( View v )
				{
					baseButtonsCallback.negativeClick();
					dialogShowQuestion.dismiss();
					dialogShowQuestion = null;
				}
			} );

			// Null button texts keep the labels from the layout.
			if( positiveText != null )
				btnYes.setText( positiveText );

			if( negativeText != null )
				btnNo.setText( negativeText );

			if ( message == null )
				tvMessage.setVisibility( View.GONE );
			else
			{
				// Trimmed so leading or trailing whitespace does not add blank space; the
				// separator flag puts a single line break between paragraphs instead of an empty
				// line.
				tvMessage.setText( HtmlCompat.fromHtml( message.trim(), HtmlCompat.FROM_HTML_SEPARATOR_LINE_BREAK_PARAGRAPH) );
				tvMessage.setMovementMethod( LinkMovementMethod.getInstance());
			}

			// A null question hides its view; otherwise it gets the same HTML handling as the
			// message, without clickable links.
			if ( question == null )
				tvQuestion.setVisibility( View.GONE );
			else
				tvQuestion.setText( HtmlCompat.fromHtml( question.trim(), HtmlCompat.FROM_HTML_SEPARATOR_LINE_BREAK_PARAGRAPH) );

			// Any non-null action type shows the checkbox; the two types differ only in its label
			// and in what toggling it does.
			if( actionType != null )
			{
				mCheckBox.setVisibility( View.VISIBLE );
				if( actionType == ACTION_TYPE.CHECKBOX_SKIP )
				{
					mCheckBoxText.setText(IntensifyApp.getInstance().getContextLocal().getString(R.string.dont_show_checkbox));
					mCheckBox.setOnCheckedChangeListener( new CompoundButton.OnCheckedChangeListener()
					{
						@Override
						public void onCheckedChanged( CompoundButton buttonView, boolean isChecked )
						{
							// Each toggle is stored at once through StorageManager, so the choice
							// survives even if the user then presses No.
							StorageManager.getInstance().saveCheckboxShowHideState( isChecked );
						}
					} );
				}
				else if( actionType == ACTION_TYPE.CHECKBOX_TERMS )
				{
					// Yes starts disabled and dimmed to half opacity; only ticking the terms
					// checkbox enables it and restores full opacity.
					btnYes.setEnabled( false );
					btnYes.setAlpha( 0.5f );
					String termsUrl = null;
					// The terms URL comes from the cached app parameter TERMS; if it is missing or
					// empty, the checkbox keeps the layout's default label and no link is set.
					AppParams appParams = LocalCacheData.getInstance().getAppParamByCode( AppData.APP_PARAM_NAMES.TERMS.value(), true );
					if( appParams != null )
						termsUrl = LocalCacheData.getInstance().getAppParamByCode( AppData.APP_PARAM_NAMES.TERMS.value(), true ).getParam_value();

					if( termsUrl != null && !termsUrl.isEmpty() )
                    {
                        // The string resource is a format with one placeholder that receives the
                        // URL, and the result is parsed as HTML so the link is tappable.
                        mCheckBoxText.setText( Html.fromHtml( String.format( IntensifyApp.getInstance().getContextLocal().getString( R.string.request_refund_check ), termsUrl ) ) );
                        mCheckBoxText.setMovementMethod( LinkMovementMethod.getInstance() );
                    }

					mCheckBox.setOnCheckedChangeListener( new CompoundButton.OnCheckedChangeListener()
					{
						@Override
						public void onCheckedChanged( CompoundButton buttonView, boolean isChecked )
						{
							btnYes.setEnabled( isChecked );
							if( isChecked == false )
							{
								btnYes.setAlpha( 0.5f );
							}
							else
							{
								btnYes.setAlpha( 1.0f );
							}
						}
					} );
				}
			}
			else
			{
				// Both the box and its label are hidden when no action type is given.
				mCheckBox.setVisibility( View.GONE );
				mCheckBoxText.setVisibility( View.GONE );
			}

			dialogShowQuestion.show();
		}
	}

	/**
	 * Guarded by isShowing rather than by null, because this dialog's field is never cleared; a
	 * dismissed dialog is simply replaced on the next call.
	 */
	public void showNotificationDialog(
			String message,
			baseButtonsCallback baseButtonsCallback )
	{
		if ( !isDialogShowNotification() )
		{
			dialogShowNotification = new Dialog( activity );
			dialogShowNotification.requestWindowFeature( Window.FEATURE_NO_TITLE );
			dialogShowNotification.getWindow().setBackgroundDrawable( new ColorDrawable( Color.TRANSPARENT ) );
			dialogShowNotification.setCanceledOnTouchOutside( false );
			dialogShowNotification.setCancelable( false );
			dialogShowNotification.setContentView( R.layout.dialog_notification_layout );

			TextView btnClose = dialogShowNotification.findViewById( R.id.btnClose );
			TextView btnOk = dialogShowNotification.findViewById( R.id.btnOk );
			TextView messageTv = dialogShowNotification.findViewById( R.id.messageTv );

			// Plain text, not HTML, unlike alertDialog.
			messageTv.setText( message );
			btnClose.setOnClickListener( new View.OnClickListener()
			{
				@Override
				public void onClick( View v )
				{
					// Close calls negativeClick before dismissing, while OK dismisses first and
					// then calls positiveClick.
					baseButtonsCallback.negativeClick();
					dialogShowNotification.dismiss();
				}
			} );

			btnOk.setOnClickListener( new View.OnClickListener()
			{
				@Override
				public void onClick( View v )
				{
					dialogShowNotification.dismiss();
					baseButtonsCallback.positiveClick();
				}
			} );

			dialogShowNotification.show();
		}
	}

	/**
	 * Adapts NotificationDialogCallback to baseButtonsCallback: positiveClick maps to onYesPressed
	 * and negativeClick to onNoPressed.
	 */
	public void showNotificationDialog( String message, NotificationDialogCallback notificationDialogCallback )
	{
		showNotificationDialog( message, new baseButtonsCallback()
		{
			@Override
			public void positiveClick()
			{
				notificationDialogCallback.onYesPressed();
			}

			@Override
			public void negativeClick()
			{
				notificationDialogCallback.onNoPressed();
			}
		} );
	}

	/**
	 * False when the notification dialog was never built or has been dismissed.
	 */
	public boolean isDialogShowNotification()
	{
		boolean isShowing = false;
		if( dialogShowNotification != null )
		{
			isShowing = dialogShowNotification.isShowing();
		}
		return isShowing;
	}

	/**
	 * Reuses the alert layout but sets the message as plain text. Any exception while building is
	 * logged and the dialog is not shown.
	 */
	public void showRegistrationDialog( String message, registrationDialogButtons registrationDialogButtons )
	{
	    try
        {
            if ( dialogShowRegistration == null || dialogShowRegistration.getOwnerActivity().isDestroyed() )
            {
                dialogShowRegistration = new Dialog( activity );
                dialogShowRegistration.setOwnerActivity( activity );
                dialogShowRegistration.requestWindowFeature( Window.FEATURE_NO_TITLE );
                dialogShowRegistration.getWindow().setBackgroundDrawable( new ColorDrawable( Color.TRANSPARENT ) );
                dialogShowRegistration.setCanceledOnTouchOutside( false );
                dialogShowRegistration.setCancelable( false );
                dialogShowRegistration.setTitle( message );
                dialogShowRegistration.setContentView( R.layout.dialog_alert_layout );

                TextView tvMessage = dialogShowRegistration.findViewById( R.id.tvMessage );
                tvMessage.setText( message );

                TextView btnOk = dialogShowRegistration.findViewById( R.id.btnOk );
                btnOk.setOnClickListener( new View.OnClickListener()
                {
                    @Override
                    public void onClick( View v )
                    {
                        dialogShowRegistration.dismiss();
                        // The optional onClose runs after dismiss but before the field is cleared,
                        // so a registration dialog requested from inside onClose is ignored by the
                        // guard.
                        if ( registrationDialogButtons != null )
                            registrationDialogButtons.onClose();

                        dialogShowRegistration = null;

                    }
                } );

                dialogShowRegistration.show();
            }
        }
        catch ( Exception e )
        {
            LogUtil.getInstance( IntensifyApp.getInstance().getApplicationContext() ).add( LogUtil.DEBUG, LOG_TAG, "showRegistrationDialog ", e );
        }
	}

	/**
	 * Fills the booking layout from the Booking, chooses which rows and buttons to show from its
	 * fields and detailsFlag, and wires share, save, cancel and close actions. Any exception while
	 * building is logged, the field is cleared and nothing is shown.
	 */
	public void showBookingDetailsDialog(
			AppData.BOOKING_DETAILS detailsFlag,
			Booking booking,
			String message,
			orderDetailsDialogButtons orderDetailsDialogButtons )
	{
		try
		{
			if ( dialogShowBookingDetails == null || dialogShowBookingDetails.getOwnerActivity().isDestroyed() )
			{
				dialogShowBookingDetails = new Dialog( activity );
				dialogShowBookingDetails.setOwnerActivity( activity );
				dialogShowBookingDetails.requestWindowFeature( Window.FEATURE_NO_TITLE );
				dialogShowBookingDetails.getWindow().setBackgroundDrawable( new ColorDrawable( Color.TRANSPARENT ) );
				dialogShowBookingDetails.setCanceledOnTouchOutside( false );
				dialogShowBookingDetails.setCancelable( false );
				dialogShowBookingDetails.setContentView( R.layout.dialog_booking_history );

				// Input patterns the booking's event_date and event_time strings must match; the
				// output formats follow the phone's own date and time settings.
				SimpleDateFormat inDate = new SimpleDateFormat( "yyyy-MM-dd" , Utility.getCurrentLocale() );
				SimpleDateFormat inTime = new SimpleDateFormat( "HH:mm:ss" , Utility.getCurrentLocale() );
				SimpleDateFormat outDate = new SimpleDateFormat( PhoneManager.getPhoneDateFormat( IntensifyApp.getInstance().getContextLocal() ) , Utility.getCurrentLocale() );
				SimpleDateFormat outTime = new SimpleDateFormat( PhoneManager.getPhoneTimeFormat( IntensifyApp.getInstance().getContextLocal() ) , Utility.getCurrentLocale() );

				TextView title = dialogShowBookingDetails.findViewById( R.id.title );
				AppCompatTextView dateTimeTv = dialogShowBookingDetails.findViewById( R.id.dateTime );
				TextView labTickets = dialogShowBookingDetails.findViewById( R.id.labTickets );
				TextView tickets = dialogShowBookingDetails.findViewById( R.id.tickets );
				TextView price = dialogShowBookingDetails.findViewById( R.id.price );
				ImageView starBooking = dialogShowBookingDetails.findViewById( R.id.starBooking );
				TextView bookingDetailsText = dialogShowBookingDetails.findViewById( R.id.bookingDetailsText );
				ImageView barcode = dialogShowBookingDetails.findViewById( R.id.barcode );
				TextView barcodeText = dialogShowBookingDetails.findViewById( R.id.barcodeText );
				ImageView closeImg = dialogShowBookingDetails.findViewById( R.id.closeImg );
				TextView btnShare = dialogShowBookingDetails.findViewById( R.id.btnShare );
				TextView btnSaveAsImage = dialogShowBookingDetails.findViewById( R.id.btnSaveAsImage );
				TextView btnCancelReservation = dialogShowBookingDetails.findViewById( R.id.btnCancelReservation );
				TextView btnCancelOrder = dialogShowBookingDetails.findViewById( R.id.btnCancelOrder );
				TextView tvMessage = dialogShowBookingDetails.findViewById( R.id.tvMessage );
				LinearLayout layout = dialogShowBookingDetails.findViewById( R.id.title_holder );
				TextView tvLocation = dialogShowBookingDetails.findViewById( R.id.tvLocation );
				TextView check_email_tv = dialogShowBookingDetails.findViewById( R.id.check_email_tv );
				LinearLayout barcode_layout = dialogShowBookingDetails.findViewById( R.id.barcode_layout );
				LinearLayout seatsLinear = dialogShowBookingDetails.findViewById( R.id.seatsLinear );
				// Kept in the instance field so the share and save listeners can capture this view
				// later.
				scroll_main = dialogShowBookingDetails.findViewById( R.id.scroll_main );

				// With a null booking only the close and cancel handling below is wired, and the
				// dialog shows the layout's default content.
				if ( booking != null )
				{
					// A message marks a fresh confirmation: it also shows the ORDER_CONFIRMATION
					// app parameter as HTML under it. Without one, a fixed success text is used.
					if ( message != null )
					{
						tvMessage.setText( message );
						check_email_tv.setVisibility( View.VISIBLE );
						String html = Utility.getAppParamsText( AppData.APP_PARAM_NAMES.ORDER_CONFIRMATION.value() );
						check_email_tv.setText( Html.fromHtml( html ) );
					}
					else
						tvMessage.setText( "Booking success" );

					dateTime = booking.getEvent_date() + " " + booking.getEvent_time();
					title.setText( booking.getEvent_title() );

					// A date or time that does not match the input patterns throws ParseException
					// into the catch below, which logs it and clears the field. The dialog is not
					// shown in that case.
					dateTimeTv.setText( outDate.format( inDate.parse( booking.getEvent_date() ) ) + " " + outTime.format( inTime.parse( booking.getEvent_time() ) ) );

					bookingDetailsText.setText( booking.getDetails() );

					// Without a barcode there is nothing worth sharing, so the barcode block and
					// both the share and save buttons are hidden.
					if ( booking.getBarcode() != null && !booking.getBarcode().isEmpty() )
					{
						Utility.setupBarcode( booking.getBarcode(), barcodeText, barcode, true );
						barcode_layout.setVisibility( View.VISIBLE );
					}
					else
					{
						barcode_layout.setVisibility( View.GONE );
						btnSaveAsImage.setVisibility( View.GONE );
						btnShare.setVisibility( View.GONE );
					}

					// Points take priority over price. With points, the total is the points value
					// with the star shown; with only a price, the string is parsed as a float and
					// formatted in the booking's currency with the star hidden. With neither, both
					// views keep their layout defaults.
					if ( booking.getPoints() == null )
					{
						if ( booking.getPrice() != null )
						{
							price.setText( IntensifyApp.getInstance().getContextLocal().getString( R.string.total ) + ": " + Utility.formatPrice( booking.getCurrency(), Float.valueOf( booking.getPrice() ) ) );
							starBooking.setVisibility( View.GONE );
						}
					}
					else
					{
						price.setText( IntensifyApp.getInstance().getContextLocal().getString( R.string.total ) + ": " + booking.getPoints() );
						starBooking.setVisibility( View.VISIBLE );
					}

					// ticket_number is a numeric string; zero hides the seats row and any other
					// value is shown as-is. A non-numeric value throws NumberFormatException into
					// the catch, so the dialog is not shown.
					if ( Integer.parseInt( booking.getTicket_number() ) == 0 )
					{
						seatsLinear.setVisibility( View.GONE );
					}
					else
					{
						seatsLinear.setVisibility( View.VISIBLE );
						tickets.setText( booking.getTicket_number() );
					}
					// Cancel reservation is offered only when completed is the string "0"; its
					// handler calls onCancelReservation, then closes and clears the field.
					if ( booking.getCompleted().equals( "0" ) )
					{
						btnCancelReservation.setVisibility( View.VISIBLE );
						btnCancelReservation.setOnClickListener( new View.OnClickListener()
						{
							@Override
							public void onClick( View v )
							{
								orderDetailsDialogButtons.onCancelReservation();
								dialogShowBookingDetails.dismiss();
								dialogShowBookingDetails = null;
							}
						} );
					}
					else
						btnCancelReservation.setVisibility( View.GONE );

					// PURCHASE never offers cancel order; any other flag offers it only when the
					// booking can be refunded. A null detailsFlag throws into the catch.
					if ( detailsFlag.equals( AppData.BOOKING_DETAILS.PURCHASE ) )
					{
						btnCancelOrder.setVisibility( View.GONE );
					}
					else
					{
						if ( booking.isCan_refund() )
						{
							btnCancelOrder.setVisibility( View.VISIBLE );
							btnCancelOrder.setOnClickListener( new View.OnClickListener()
							{
								@Override
								public void onClick( View v )
								{
									orderDetailsDialogButtons.onCancelOrder( booking );
									dialogShowBookingDetails.dismiss();
									dialogShowBookingDetails = null;
								}
							} );
						}
						else
							btnCancelOrder.setVisibility( View.GONE );
					}

					btnShare.setOnClickListener( new View.OnClickListener()
					{
						@Override
						public void onClick( View v )
						{
							// An empty builder produces a VM policy with no detections and
							// replaces the process-wide one, so the file: URIs put into the share
							// intent below are not rejected by StrictMode.
							StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
							StrictMode.setVmPolicy( builder.build() );

							// From API 23 on, WRITE_EXTERNAL_STORAGE is requested at runtime
							// through Dexter before the image is written; older versions hold it
							// from the manifest and save directly.
							if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.M )
							{
								// If the bitmap capture or the temporary save returns null,
								// nothing is shared and no message is shown.
								Dexter.withContext( IntensifyApp.getInstance().getApplicationContext() )
										.withPermission( Manifest.permission.WRITE_EXTERNAL_STORAGE )
										.withListener( new PermissionListener()
										{
											@Override
											public void onPermissionGranted( PermissionGrantedResponse response )
											{
												Bitmap bitmap = FileManager.getBitmapFromView( scroll_main );
												if ( bitmap != null )
												{
													String image = FileManager.saveTempImage( bitmap, booking.getEvent_title(), dateTime );

													if ( image != null )
													{
														Intent intent = new Intent( Intent.ACTION_SEND );

														intent.addFlags( Intent.FLAG_GRANT_READ_URI_PERMISSION );
														intent.addFlags( Intent.FLAG_GRANT_WRITE_URI_PERMISSION );
														intent.setType( "image/jpg" );
														intent.putExtra( Intent.EXTRA_SUBJECT, booking.getEvent_title() + " - " + StorageManager.getInstance().getSelectedLocation().getLocation_name() );

														// Above Android Q the string returned by
														// saveTempImage is parsed directly as a URI; at or
														// below it, the string is a file path and gets a
														// file: scheme.
														if ( Build.VERSION.SDK_INT > Build.VERSION_CODES.Q )
															intent.putExtra( Intent.EXTRA_STREAM, Uri.parse( image ) );
														else
															intent.putExtra( Intent.EXTRA_STREAM, Uri.parse( "file:" + image ) );

														activity.startActivity( Intent.createChooser( intent, "Share image" ) );
													}
												}
											}

											@Override
											public void onPermissionDenied( PermissionDeniedResponse response )
											{
												// Only a permanent denial sends the user to this
												// app's settings page; an ordinary denial does
												// nothing.
												if ( response.isPermanentlyDenied() )
													openSettings();
											}

											@Override
											public void onPermissionRationaleShouldBeShown( PermissionRequest permission, PermissionToken token )
											{
												// Continues straight to the system prompt without
												// showing any rationale of its own.
												token.continuePermissionRequest();
											}
										} ).check();
							}

							else
							{
								Bitmap bitmap = FileManager.getBitmapFromView( scroll_main );

								if ( bitmap != null )
								{
									String image = FileManager.saveTempImage( bitmap, booking.getEvent_title(), dateTime );

									if ( image != null )
									{
										Intent intent = new Intent( Intent.ACTION_SEND );
										intent.setType( "image/jpg" );
										intent.putExtra( Intent.EXTRA_STREAM, Uri.parse( "file:" + image ) );
										activity.startActivity( Intent.createChooser( intent, "Share image" ) );
									}
								}
							}
						}
					} );

					// Captures the booking view and saves it through FileManager. On API 23 and up
					// the dialog stays open after saving; below that it is dismissed and its field
					// cleared once a bitmap was captured.
					btnSaveAsImage.setOnClickListener( new View.OnClickListener()
					{
						@Override
						public void onClick( View v )
						{
							if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.M )
							{
								Dexter.withContext( IntensifyApp.getInstance().getApplicationContext() )
										.withPermission( Manifest.permission.WRITE_EXTERNAL_STORAGE )
										.withListener( new PermissionListener()
										{
											@Override
											public void onPermissionGranted( PermissionGrantedResponse response )
											{
												Bitmap bitmap = FileManager.getBitmapFromView( scroll_main );
												if ( bitmap != null )
													FileManager.saveImage( bitmap, booking.getEvent_title(), dateTime );
												else
													Utility.showToast( IntensifyApp.getInstance().getContextLocal().getString( R.string.unexpected_error ) );
											}

											@Override
											public void onPermissionDenied( PermissionDeniedResponse response )
											{
												if ( response.isPermanentlyDenied() )
													openSettings();
											}

											@Override
											public void onPermissionRationaleShouldBeShown( PermissionRequest permission, PermissionToken token )
											{
												token.continuePermissionRequest();
											}
										} ).check();
							}
							else
							{
								Bitmap bitmap = FileManager.getBitmapFromView( scroll_main );
								if ( bitmap != null )
								{
									FileManager.saveImage( bitmap, booking.getEvent_title(), dateTime );
									dialogShowBookingDetails.dismiss();
									dialogShowBookingDetails = null;
								}
							}
						}
					} );
				}

				// Clears the field on cancel so the guard lets the next call rebuild the dialog.
				dialogShowBookingDetails.setOnCancelListener( new DialogInterface.OnCancelListener()
				{
					@Override
					public void onCancel( DialogInterface dialog )
					{
						dialog.dismiss();
						dialogShowBookingDetails = null;
					}
				} );

				closeImg.setOnClickListener( new View.OnClickListener()
				{
					@Override
					public void onClick( View v )
					{
						// onClose is optional; the dialog is dismissed and the field cleared
						// either way.
						if ( orderDetailsDialogButtons != null )
							orderDetailsDialogButtons.onClose();
						dialogShowBookingDetails.dismiss();
						dialogShowBookingDetails = null;
					}
				} );

				dialogShowBookingDetails.show();
			}
		}
		catch ( Exception e )
		{
			// Clearing the field stops a half-built dialog that was never shown from blocking
			// every later call through the guard.
			dialogShowBookingDetails = null;
			LogUtil.getInstance( IntensifyApp.getInstance().getApplicationContext() ).add( LogUtil.DEBUG, LOG_TAG, "showBookingDetailsDialog ", e );
		}
	}

	/**
	 * Opens this app's system details page, where the user can grant the storage permission by
	 * hand.
	 */
	private void openSettings()
	{
		Intent intent = new Intent( Settings.ACTION_APPLICATION_DETAILS_SETTINGS );
		Uri uri = Uri.fromParts( "package", IntensifyApp.getInstance().getApplicationContext().getPackageName(), null );
		intent.setData( uri );
		// SETTINGS_REQUEST_CODE is what the calling activity receives in onActivityResult when the
		// user returns from the settings screen.
		activity.startActivityForResult( intent, AppData.SETTINGS_REQUEST_CODE );
	}

	/**
	 * Cancels the running animation, if any, before dismissing the shared dialog held in the
	 * dialog field.
	 */
	@Override
	public void onClick( View v )
	{
		if ( animation != null )
			animation.cancel();

		if ( dialog != null )
			dialog.dismiss();
	}

	public Dialog getDialog()
	{
		return dialog;
	}

	public boolean isDialogVisible()
	{
		if ( dialog != null )
			return dialog.isShowing();

		return false;
	}

	public boolean isDialogAlertVisible()
	{
		if ( dialogAlert != null )
			return dialogAlert.isShowing();

		return false;
	}

	/**
	 * Closes the no-internet dialog from outside and clears the field, so the next
	 * noInternetDialog call can show it again; does nothing if it is not open.
	 */
	public void dismissInternetDialog(){
		if (dialogNoInternet !=null){
			dialogNoInternet.dismiss();
			dialogNoInternet = null;
		}

	}

	/**
	 * Same as dismissInternetDialog, for the question dialog; no callback is called when it is
	 * closed this way.
	 */
	public void dismissShowQuestionDialog(){
		if (dialogShowQuestion !=null){
			dialogShowQuestion.dismiss();
			dialogShowQuestion = null;
		}

	}

	/**
	 * positiveClick is used by the alert, logout, question and notification dialogs; negativeClick
	 * only by question and notification.
	 */
	public interface baseButtonsCallback
	{
		void positiveClick();
		void negativeClick();
	}

	public interface NotificationDialogCallback
	{
		void onNoPressed();
		void onYesPressed();
	}

	/**
	 * onClose is called when the registration dialog's OK button is pressed.
	 */
	public interface registrationDialogButtons
	{
		void onClose();
	}

	/**
	 * onCancelOrder receives the booking whose refund was requested; onCancelReservation and
	 * onClose take no arguments.
	 */
	public interface orderDetailsDialogButtons
	{
		void onCancelOrder( Booking booking );
		void onCancelReservation();
		void onClose();
	}
}
