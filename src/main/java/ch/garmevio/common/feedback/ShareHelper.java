/*
 * Static helpers that build share intents for Twitter and Google Plus, decide whether Google Plus
 * sharing is offered, and show the Facebook link dialog. Intent queries use the Activity or
 * Context passed in. Installation checks go through the application context's PackageManager
 * obtained from GarmevioApp. The Twitter path filters the apps that accept plain-text ACTION_SEND
 * by package name. The Google Plus path opens a store details page when the app is absent.
 */
package ch.garmevio.common.feedback;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Parcelable;

import ch.garmevio.common.R;
import ch.garmevio.common.app.GarmevioApp;

import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;

import java.util.ArrayList;
import java.util.List;

public class ShareHelper {

	/**
	 * Base of the web tweet intent; the share text is URI-encoded and appended directly after
	 * "text=".
	 */
	private static final String TwitURL = "http://twitter.com/intent/tweet?source=webclient&text=";
	private static final String GoogleAndroidPitPackageName = "de.androidpit.app";
    private static final String GooglePlayStorePackageNameOld = "com.android.market";
    private static final String GooglePlayStorePackageNameNew = "com.android.vending";
    private static final String GooglePlusStorePackageName = "com.google.android.apps.plus";

    /**
     * Queries every activity that handles plain-text ACTION_SEND and keeps those whose package
     * passes packageIsTwitLike, giving each its own intent pinned to that package with the app
     * name as subject. With three matches, for example, the first becomes the chooser's main
     * intent and the other two go into EXTRA_INITIAL_INTENTS. With no match, the result is the web
     * tweet intent.
     */
    public static Intent generateTwitIntents( Activity activity, String shareText ) {
		Intent twitIntent = new Intent( Intent.ACTION_SEND );
		twitIntent.setType( "text/plain" );

		List<Intent> targetedShareIntents = new ArrayList<Intent>( );
		PackageManager pm = activity.getPackageManager();
		List<ResolveInfo> resInfo = pm.queryIntentActivities( twitIntent, 0 );

        if( resInfo != null || !resInfo.isEmpty() )
		{
			for ( ResolveInfo ri : resInfo )
			{
				String packageName = ri.activityInfo.packageName;
	            if ( packageIsTwitLike( packageName ) ) {
	                Intent targetedShareIntent = new Intent( Intent.ACTION_SEND );
	                targetedShareIntent.setType( "text/plain" );
	                targetedShareIntent
	                        .putExtra( Intent.EXTRA_SUBJECT, ((GarmevioApp)activity.getApplication()).getAppNameFreeVersion() );
	                targetedShareIntent.putExtra( Intent.EXTRA_TEXT, shareText );
	                targetedShareIntent.setPackage( packageName );
	                targetedShareIntents.add( targetedShareIntent );
	            }
			}

	        if( !targetedShareIntents.isEmpty() ) {
				// remove(0) takes the first intent out of the list so it is not offered twice,
				// once as the main target and again among the initial intents.
				Intent openInChooser = Intent.createChooser( targetedShareIntents.remove( 0 ), activity.getString( R.string.about_box_please_select_app ) );

				Parcelable[] parcelableArray = targetedShareIntents.toArray( new Parcelable[0] );
				openInChooser.putExtra( Intent.EXTRA_INITIAL_INTENTS, parcelableArray );

				twitIntent = openInChooser;
	        }
	        else {
	            twitIntent = null;
	        }
		}

        // no twitter-like app found: fall back to the twitter web intent
        if( twitIntent == null ) {
            twitIntent = new Intent( Intent.ACTION_VIEW, Uri.parse( TwitURL + Uri.encode( shareText ) ) );
        }

		return twitIntent;
	}

    /**
     * Returns true at once when the store configuration forbids market links. Otherwise it returns
     * false if any activity in the Google Plus package accepts plain-text ACTION_SEND, or if one
     * of the store packages is installed. It returns true only when neither holds.
     */
    public static boolean hideGooglePlusShare( Context context ) {

        if( GarmevioApp.getAppContext().getAppStore().noMarketLinks() ) {
            return true;
        }

        Intent googlePlusIntent = new Intent( Intent.ACTION_SEND );
        googlePlusIntent.setType( "text/plain" );
        googlePlusIntent.setPackage( GooglePlusStorePackageName );
        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> resInfo = pm.queryIntentActivities( googlePlusIntent, 0 );
        if( resInfo != null && !resInfo.isEmpty() ) {
            return false;
        }
        if( googlePlayIsInstalled() ) {
            return false;
        }

        return true;
	}

	private static boolean packageIsTwitLike( String packageName ) {
		// Any package name containing the lowercase substring "twit" matches, as does any name in
		// a fixed list of exact package names. The contains check is case-sensitive.
		return packageName.contains( "twit" )
				|| packageName.equals( "com.twitter.android" )
				|| packageName.equals( "com.thedeck.android.app" )
				|| packageName.equals( "com.handmark.tweetcaster" )
				|| packageName.equals( "com.seesmic" )
				|| packageName.equals( "com.levelup.touiteur" )
				|| packageName.equals( "jp.r246.twicca" )
				|| packageName.equals( "com.handlerexploit.tweedle" )
				|| packageName.equals( "com.teamboid.twitter" );
	}

    /**
     * True when any one of the three store packages is installed.
     */
    public static boolean googlePlayIsInstalled() {
        return isPackageInstalled( GooglePlayStorePackageNameNew )
            || isPackageInstalled( GooglePlayStorePackageNameOld )
                || isPackageInstalled( GoogleAndroidPitPackageName )
                ;

    }

    public static boolean googlePlusIsInstalled() {
        return isPackageInstalled( GooglePlusStorePackageName );
    }

    /**
     * When Google Plus is installed, builds a plain-text ACTION_SEND pinned to that package with
     * the mail title as subject. Otherwise it builds an ACTION_VIEW on the market details page for
     * that package.
     */
    public static Intent generateGooglePlusIntent( Context context, String shareText ) {
        Intent googlePlusIntent;

        if( googlePlusIsInstalled() ) {
            googlePlusIntent = new Intent( Intent.ACTION_SEND );
            googlePlusIntent.putExtra( Intent.EXTRA_SUBJECT, context.getString( R.string.share_mail_title ) );
            googlePlusIntent.putExtra( Intent.EXTRA_TEXT, shareText );
            googlePlusIntent.setType( "text/plain" );
            googlePlusIntent.setPackage( GooglePlusStorePackageName );
        }
        else {
                googlePlusIntent = new Intent( Intent.ACTION_VIEW,
                    Uri.parse( "market://details?id=com.google.android.apps.plus" ) );
        }
        return googlePlusIntent;
    }

    public enum Shares {
        FACEBOOK, TWITTER, GOOGLE_PLUS, EMAIL, GENERAL
    }

    public static void facebookShare( ShareDialog facebookShareDialog, String link, String description, String pictureURL ) {
        // When ShareDialog cannot show link content, the method returns without showing anything
        // and gives the caller no signal.
        if( ShareDialog.canShow( ShareLinkContent.class ) ) {
            ShareLinkContent linkContent =
                    new ShareLinkContent.Builder().setContentUrl( Uri.parse( link ) ).build();
            facebookShareDialog.show( linkContent );
        }
    }

    /**
     * Find out if package is installed.
     *
     * @param packageName name of package to search for
     * @return true if package exists on the device; false otherwise
     */
    private static boolean isPackageInstalled( String packageName ) {

        try {
            // getPackageInfo throws NameNotFoundException for a package that is not installed, and
            // that exception is what yields false. Flag 0 requests no extra package details.
            GarmevioApp.getAppContext().getPackageManager().getPackageInfo( packageName, 0 );
        } catch ( PackageManager.NameNotFoundException e ) {
            return false;
        }
        return true;
    }

}
