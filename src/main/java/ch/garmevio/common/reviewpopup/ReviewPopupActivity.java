/*
 * Shows the review request screen with four choices and reports each choice to analytics. Leave a
 * review, never ask and report a problem call ReviewPopupManager.INSTANCE.neverAskMore(), so the
 * manager returns false from isTimeToShow() outside its December window. Remind later only closes
 * the screen, because the manager's own button listener already reset the waiting state before
 * starting this activity. onCreate must inflate the layout before it looks up views and attaches
 * listeners.
 */
package ch.garmevio.common.reviewpopup;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.widget.Button;

import ch.garmevio.common.R;
import ch.garmevio.common.activities.SMTBaseAppCompatActivity;
import ch.garmevio.common.app.GarmevioApp;
import ch.garmevio.common.links.AppLinks;
import ch.garmevio.common.managers.AnalyticsManager;

public class ReviewPopupActivity extends SMTBaseAppCompatActivity {

	private Button mLeaveReviewButton;		
	private Button mRemindLaterButton;		
	private Button mNeverAskButton;
	private Button mProblemButton;
		
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.review_popup_activity);
		adjustActionBar();

		// findViewById searches the layout set above, so this must follow setContentView, and
		// listeners must follow this or the button fields are still null.
		findViews();
		
		setOnClickListeners();
		
		// The thanks text appears only when ads are off: adsEnabled false gives VISIBLE, true
		// gives GONE.
		boolean adsEnabled = ((GarmevioApp)getApplication()).adsEnabled();
		findViewById(R.id.mProThanksTextView).setVisibility(adsEnabled ? View.GONE:View.VISIBLE);	
		
		// set market name in proper place
		mLeaveReviewButton.setText(
				getString(R.string.leave_review_market).
				replace("#1",GarmevioApp.getAppContext().getAppStore().getStoreName()));
		
		// analytics
		AnalyticsManager.sendEvent("ReviewPopup", "PopupOpened");
	}


	@Override
	public boolean onSupportNavigateUp()
	{
		// The Up arrow acts like Back and closes this screen; returning true marks the event
		// handled.
		onBackPressed();
		return true;
	}	
	
	@Override
	public boolean onNavigateUp()
	{
		onBackPressed();
		return true;
	}	
	
	private void findViews(){
		mLeaveReviewButton = (Button) findViewById(R.id.mLeaveReviewButton);
		mRemindLaterButton = (Button) findViewById(R.id.mRemindLaterBuuton);
		mNeverAskButton = (Button) findViewById(R.id.mNeverAskButton);
		mProblemButton = (Button) findViewById(R.id.mProblemButton);
	}
	
	private void setOnClickListeners(){
		mLeaveReviewButton.setOnClickListener(new LeaveReviewClickListener());
		mRemindLaterButton.setOnClickListener(new RemindLaterClickListener());
		mNeverAskButton.setOnClickListener(new NeverAskClickListener());
		mProblemButton.setOnClickListener(new ProblemClickListener());
	}
	
	private void adjustActionBar(){
		ActionBar actionBar = getSupportActionBar();
		if(actionBar != null){
			// The bar is null when the theme has none, and then no Up arrow is shown.
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setDisplayShowTitleEnabled(false);
		}
	}
	
	private class LeaveReviewClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// The state is stored as never before the store link opens, so it holds even if the
			// user does not come back to this screen.
			ReviewPopupManager.INSTANCE.neverAskMore();
			AppLinks.openAppLink(ReviewPopupActivity.this, AppLinks.getThisAppLink());
			// analytics
			AnalyticsManager.sendEvent("ReviewPopup", "Review");
		}
	}
	
	private class RemindLaterClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// do nothing, manager itself did everything
			finish();
		}
	}
	
	private class NeverAskClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			ReviewPopupManager.INSTANCE.neverAskMore();
			// analytics
			AnalyticsManager.sendEvent("ReviewPopup", "NeverAsk");
			finish();
		}
	}
	
	private class ProblemClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Like LeaveReview, this does not call finish(), so this screen stays under whatever
			// problemStandard opens.
			ReviewPopupManager.INSTANCE.neverAskMore();
			((GarmevioApp)getApplication()).problemStandard(ReviewPopupActivity.this);
			// analytics
			AnalyticsManager.sendEvent("ReviewPopup", "Problem");
		}
	}
}
