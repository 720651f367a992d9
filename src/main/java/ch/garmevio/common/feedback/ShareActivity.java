/*
 * Screen with buttons to leave a store review and to share the app through a generic chooser,
 * email, Facebook, Twitter or Google Plus. onCreate inflates the layout, sets up the action bar,
 * binds the views and listeners, and labels the review button with the store name. It then
 * initializes the Facebook SDK and only afterwards builds the ShareDialog. Each share button maps
 * its view id to a ShareHelper.Shares value. share() gets the matching text from getShareText and
 * either opens a chooser around an intent or hands the link to ShareHelper.facebookShare. onResume
 * decides again whether the Google Plus button is shown.
 */
package ch.garmevio.common.feedback;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.widget.Button;

import ch.garmevio.common.R;
import ch.garmevio.common.activities.SMTBaseAppCompatActivity;
import ch.garmevio.common.app.GarmevioApp;
import ch.garmevio.common.links.AppLinks;
import ch.garmevio.common.tools.Tools;

import com.facebook.CallbackManager;
import com.facebook.FacebookSdk;
import com.facebook.share.widget.ShareDialog;

public class ShareActivity extends SMTBaseAppCompatActivity {

	private Button mLeaveReviewOnMarket;

	private Button mShareGooglePlus;
	private Button mShareFacebook;
	private Button mShareTwitter;
	private Button mShareEmail;

    private Button mShareGeneric;

    /**
     * Created in onCreate and bound to this activity; only the FACEBOOK branch of share uses it.
     */
    ShareDialog mFacebookShareDialog;
    CallbackManager mFacebookCallbackManager;

	@Override
	protected void onCreate( Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState );
		setContentView( R.layout.about_box_share );

		adjustActionBar();

		findViews();
		setOnClickListeners();

		// The store name comes from the app's configured store and is substituted into the review
		// label by Tools.formatMessage.
		mLeaveReviewOnMarket.setText( Tools.formatMessage(R.string.leave_review_market, new Object[]{ GarmevioApp.getAppContext().getAppStore().getStoreName() } ) ) ;

        // The SDK is initialized before the ShareDialog is constructed, because the dialog depends
        // on the initialized SDK.
        FacebookSdk.sdkInitialize(getApplicationContext());
        mFacebookShareDialog = new ShareDialog(this);

	}

	private void findViews() {
		mLeaveReviewOnMarket = (Button) findViewById( R.id.mLeaveReviewOnMarket );
		mShareFacebook = (Button) findViewById( R.id.mShareFacebook );
		mShareTwitter = (Button) findViewById( R.id.mShareTwitter );
		mShareGooglePlus = (Button) findViewById( R.id.mShareGooglePlus );
		mShareEmail = (Button) findViewById( R.id.mShareEmail );
        mShareGeneric = (Button) findViewById(R.id.mShareGeneric);
	}

	private void setOnClickListeners() {

		mLeaveReviewOnMarket.setOnClickListener( new onReviewClickListener() );

		OnShareClickListener onShareClickListener = new OnShareClickListener();

		mShareFacebook.setOnClickListener( onShareClickListener );
		mShareTwitter.setOnClickListener( onShareClickListener );
		mShareGooglePlus.setOnClickListener( onShareClickListener );
		mShareEmail.setOnClickListener( onShareClickListener );
        mShareGeneric.setOnClickListener( onShareClickListener );
	}

	/**
	 * Builds the text for one service from the free-version app name and an app link whose type
	 * depends on the service. For TWITTER, the $APP and $URL placeholders in share_short_body are
	 * replaced and " \n" is appended. For FACEBOOK it returns null, so only the link reaches the
	 * Facebook dialog.
	 */
	private String getShareText( ShareHelper.Shares service ) {
		String APP = ((GarmevioApp)getApplication()).getAppNameFreeVersion();
		// link type 4 for Facebook, 3 otherwise
		String URL = AppLinks.getAppLink(
				GarmevioApp.getAppContext().getThisApp(),
				( service == ShareHelper.Shares.FACEBOOK ? 4 : 3 ) );

		String sShareComment = "";

		switch( service ) {
		case GENERAL:
		case EMAIL:
			// GENERAL and EMAIL get the same text: the mail body, a newline, the app name, a
			// newline, then the URL followed by a space and a newline.
			sShareComment = getString( R.string.share_mail_body )
					+ "\n"
					+ APP + '\n' + URL + " \n";
			break;
		case FACEBOOK:
			return null;
		case TWITTER:
			sShareComment = getString( R.string.share_short_body )
					.replace( "$APP", APP )
					.replace( "$URL", URL ) + " \n";
			break;
		case GOOGLE_PLUS:
			// Google Plus gets only the mail body, without the app name or link.
			sShareComment = getString( R.string.share_mail_body );
			break;
		}

		return sShareComment;
	}

	private void share( ShareHelper.Shares service ) {

		// Stays null for FACEBOOK and for the default case, so no chooser is started after the
		// Facebook dialog is shown.
		Intent intent = null;

		switch( service ) {
		case GENERAL:
			intent = new Intent( android.content.Intent.ACTION_SEND );
			intent.setType( "text/plain" );
			intent.putExtra( android.content.Intent.EXTRA_SUBJECT,
					getString( R.string.share_mail_title ) );
			intent.putExtra( android.content.Intent.EXTRA_TEXT, getShareText( service ) );
			break;
		case EMAIL:
			String recipient = "";
			intent = new Intent( android.content.Intent.ACTION_SENDTO,
					Uri.fromParts( "mailto", recipient, null ) );
			intent.putExtra( android.content.Intent.EXTRA_SUBJECT, getString( R.string.share_mail_title ) );
			intent.putExtra( android.content.Intent.EXTRA_TEXT, getShareText( service ) );
			break;
		case FACEBOOK:
            // Link type 4 matches the link type getShareText picks for Facebook.
            ShareHelper.facebookShare( mFacebookShareDialog, AppLinks.getAppLink(
                            GarmevioApp.getAppContext().getThisApp(), 4),
                    getShareText( service ), ((GarmevioApp)getApplication()).getSharePictureURL() );
            break;
		case TWITTER:
			intent = ShareHelper.generateTwitIntents( this, getShareText( service ) );
			break;
		case GOOGLE_PLUS:
			intent = ShareHelper.generateGooglePlusIntent( this, getShareText( service ) );
			break;
        default:
            break;
		}

		if(intent != null) {
		    // Every intent built above, including the one returned by ShareHelper for Twitter or
		    // Google Plus, is wrapped in a chooser titled with the select-app prompt.
		    startActivity( Intent.createChooser( intent, getString( R.string.about_box_please_select_app ) ) );
        }
	}

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult( requestCode, resultCode, data );
    }

    @Override
	protected void onResume() {
		super.onResume();

		// This check runs in onResume rather than onCreate, so a store or Google Plus app
		// installed or removed while the screen was paused is picked up on return.
		mShareGooglePlus.setVisibility( ShareHelper.hideGooglePlusShare(this) ? View.GONE : View.VISIBLE );
	}

	private void adjustActionBar() {
		ActionBar actionBar = getSupportActionBar();
		// getSupportActionBar returns null when the theme has no action bar, so setup is skipped
		// in that case.
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setDisplayShowTitleEnabled(false);
		}
	}

	private class OnShareClickListener implements View.OnClickListener {

		@Override
		public void onClick( View view ) {
			// Dispatches on the clicked view's id. One instance serves all five share buttons, and
			// an unmatched id does nothing.
			final int viewId = view.getId();

            if( viewId == R.id.mShareGeneric ) {
                share( ShareHelper.Shares.GENERAL );
            }
			else if( viewId == R.id.mShareEmail ) {
				share( ShareHelper.Shares.EMAIL );
			}
			else if( viewId == R.id.mShareFacebook ) {
				share( ShareHelper.Shares.FACEBOOK );
			}
			else if( viewId == R.id.mShareGooglePlus ) {
				share( ShareHelper.Shares.GOOGLE_PLUS );
			}
			else if( viewId == R.id.mShareTwitter ) {
				share( ShareHelper.Shares.TWITTER );
			}
		}
	}

	private class onReviewClickListener implements View.OnClickListener {

		@Override
		public void onClick( View view ) {
			// Opens this app's own store link, using the activity as the launching context.
			AppLinks.openAppLink( ShareActivity.this, AppLinks.getThisAppLink() );
		}
	}

}
