/*
 * Activity that shows the interest themes in a three-column grid with a header, an optional
 * footer, and either a save text or a slide-in choose bar. The launching intent picks one of two
 * modes. In the onward mode (shouldJumpToNextPage), saving or skipping moves on to the main screen
 * or the author recommendation screen, and back presses do nothing. Otherwise, saving closes the
 * activity, and leaving with unsaved changes asks first. initThemeList must build the adapter
 * before the presenter is created, because the presenter's load callback fills that adapter.
 */
package com.dordara.userOperations.favoritesChoosing.view;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dordara.R;
import com.dordara.dialog.DialogActionListener;
import com.dordara.dialog2.TwoButtonDialog;
import com.dordara.entity.selector.SelectableOption;
import com.dordara.main.BaseActivity;
import com.dordara.main.ui.MainActivity;
import com.dordara.userOperations.favoritesChoosing.FavoriteChoosingContract;
import com.dordara.userOperations.favoritesChoosing.presenter.FavoriteChoosingPresenter;
import com.dordara.userOperations.recommendAuthor.RecommendAuthor;

import java.util.List;

public class FavoriteChoosing extends BaseActivity implements FavoriteChoosingContract.ChoosingView {

	/**
	 * Values accepted in the pageCodeToJumpNext extra; any other value makes jumpNext do nothing.
	 */
	private static final int JUMP_TO_MAIN = 0;
	private static final int JUMP_TO_RECOMMEND = 1;
	private FavoriteChoosingContract.ChoosingPresenter presenter;
	private FavoriteListAdapter adapter;
	private boolean shouldJumpNext = false;
	private int jumpPageCode = JUMP_TO_MAIN;
	/**
	 * Tracks whether the choose bar is shown, so its slide animation plays only on a real change.
	 */
	private boolean chooseBarVisible = false;
	private RelativeLayout chooseBarContainer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_favorite_choosing);
		shouldJumpNext = getIntent().getBooleanExtra("shouldJumpToNextPage", false);
		jumpPageCode  = getIntent().getIntExtra("pageCodeToJumpNext", JUMP_TO_MAIN);

		initThemeList();
		// The presenter registers itself through setPresenter in its constructor, and onDone
		// starts the theme load.
		new FavoriteChoosingPresenter(this).onDone();
	}

	@Override
	public void setPresenter(FavoriteChoosingContract.ChoosingPresenter presenter) {
		this.presenter = presenter;
	}

	private void initThemeList() {
		final TextView saveView = (TextView) findViewById(R.id.tvSave);



		RecyclerView RecyclerView = (RecyclerView)findViewById(R.id.favoriteList);
		View headerView = LayoutInflater.from(this).inflate(R.layout.header_favorite_choosing,null);
		// The skip footer exists only in onward mode; when it is null, the adapter counts one row
		// fewer.
		View footerView = null;
		if (shouldJumpNext) {
			footerView = LayoutInflater.from(this).inflate(R.layout.footer_favorite_choosing, null);
			TextView tillNextTime = (TextView) footerView.findViewById(R.id.tillNextTime);
			tillNextTime.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					jumpNext("");
				}
			});

		}

		// Starts with no list, so getItemCount is 0 until showInterests supplies data.
		adapter = new FavoriteListAdapter(null, headerView,footerView);

		final GridLayoutManager layoutManager = new GridLayoutManager(this,3,GridLayoutManager.VERTICAL, false);
		layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup(){
			@Override
			public int getSpanSize(int position) {
				// The header and footer take layoutManager.getSpanCount() spans. Each theme takes one cell of
				// the 3-column grid.
				return (adapter.isHeaderPosition(position) || adapter.isFooterPosition(position))? layoutManager.getSpanCount(): 1;
			}
		});
		RecyclerView.setLayoutManager(layoutManager);
		RecyclerView.addItemDecoration(new RecyclerView.ItemDecoration(){
			@Override
			public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
				// Header and footer get a 20-pixel bottom gap; theme cells get none.
				int position = ((RecyclerView.LayoutParams)view.getLayoutParams()).getViewAdapterPosition();
				if((adapter.isHeaderPosition(position) || adapter.isFooterPosition(position))){
					outRect.set(0,0,0,20);
				}
			}
		});
		RecyclerView.setAdapter(adapter);

		this.chooseBarContainer = (RelativeLayout)findViewById(R.id.chooseBtnContainer);
		TextView chooseBtn = (TextView) findViewById(R.id.chooseBtn);
		chooseBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				presenter.saveChoices();
			}
		});


		RelativeLayout backBtn = (RelativeLayout) findViewById(R.id.interest_choosing_action_bar_back);
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		// Onward mode: selection changes drive the choose bar, and the top save and back controls
		// are hidden.
		if(shouldJumpNext){
			//selection changed listener
			adapter.setSelectionListener(new SelectionListener() {
				public void onSelectionChanged() {
					updateChooseBar();
				}
			});
			saveView.setVisibility(View.GONE);
			backBtn.setVisibility(View.GONE);
		}else{
			chooseBarContainer.setVisibility(View.GONE);
			chooseBtn.setVisibility(View.GONE);
			saveView.setVisibility(View.VISIBLE);
			saveView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Ignores taps before the list has loaded.
					if (presenter.getInterests() == null) return;
					presenter.saveChoices();
				}
			});
		}
	}

	@Override
	public void onBackPressed() {
		// In onward mode a back press does nothing.
		if(!shouldJumpNext) {
			// With no changes the activity closes; otherwise a dialog offers to discard (negative)
			// or save (positive), and a save then closes the screen through onFollowSuccess.
			if (presenter.isUnchanged()) {
				super.onBackPressed();
			} else {
				TwoButtonDialog dialog = new TwoButtonDialog(FavoriteChoosing.this, R.style.MyDialogStyle, new DialogActionListener() {
					@Override
					public void onNegativeClick() {
						// Calls the activity's own super implementation, bypassing this override
						// so the dialog is not shown again.
						FavoriteChoosing.super.onBackPressed();
					}

					@Override
					public void onPositiveClick() {
						presenter.saveChoices();
					}
				});
				dialog.setTexts(getResources().getString(R.string.text_save_change), getResources().getString(R.string.text_save_change_long),
						getResources().getString(R.string.general_cancel), getResources().getString(R.string.general_save));
				dialog.show();
			}
		}
	}

	/**
	 * Scans every option; the bar slides in when the first theme becomes checked and slides out
	 * when the last one is unchecked.
	 */
	private void updateChooseBar() {
		List<SelectableOption> interests = presenter.getInterests();
		boolean noneSelected = true;

		for(int i =0;i<interests.size();i++){
			if(interests.get(i).getChecked()==1)
				noneSelected = false;
		}

		if(noneSelected){
			if(chooseBarVisible){
				hideChooseBar();
				chooseBarVisible = false;
			}
		}else{
			if(!chooseBarVisible){
				showChooseBar();
				chooseBarVisible = true;
			}
		}
	}
	private void showChooseBar() {
		Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.push_bottom_in);
		chooseBarContainer.startAnimation(animation);
		chooseBarContainer.setVisibility(View.VISIBLE);
	}

	private void hideChooseBar() {
		Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.push_bottom_out);
		chooseBarContainer.startAnimation(animation);
		chooseBarContainer.setVisibility(View.GONE);
	}

	@Override
	public void showToast(String test) {
		Toast.makeText(this, test, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void showInterests(List<SelectableOption> data) {
		adapter.setInterests(data);

		adapter.notifyDataSetChanged();
		// Lets the bar appear at once when the server already marks some themes as followed.
		if(shouldJumpNext){
			updateChooseBar();
		}
	}

	@Override
	public void showMessage(String message) {
		Toast.makeText(this, message,Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onFollowSuccess(final String message, final String themeIds) {

		progressDialog.showSuccess();
		progressDialog.setStatusText(message);

		// After a one-second pause showing the success text, the dialog is dismissed, and its
		// dismiss listener then either moves on with the saved ids or closes the activity.
		final Runnable r = new Runnable() {
			public void run() {

				progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						if (shouldJumpNext) {
							jumpNext(themeIds);
						} else {
							finish();
						}
					}
				});

				progressDialog.dismiss();
			}
		};

		// The Handler binds to the calling thread's looper, so the runnable runs on the same
		// thread that delivered the response.
		Handler h = new Handler();
		long delayMillis= 1000;
		h.postDelayed(r, delayMillis);
	}

	/**
	 * Example: page code 1 with themeIds "20,9" opens the recommendation screen carrying those
	 * ids; the skip footer passes an empty string.
	 */
	private void jumpNext(String themeIds) {
		switch (jumpPageCode) {
			case JUMP_TO_MAIN:
				openMainActivity();
				break;
			case JUMP_TO_RECOMMEND:
				openRecommendAuthor(themeIds);
				break;
		}
	}

	private void openRecommendAuthor(String themeIds) {
		Intent intent = new Intent(this, RecommendAuthor.class);
		intent.putExtra("themeIds", themeIds);
		startActivity(intent);
		// finish removes this screen, so going back from the next screen does not return here.
		finish();
	}

	private void openMainActivity() {
		startActivity(new Intent(this, MainActivity.class));
		finish();
	}

	@Override
	public void showError(String errorMsg) {
		// Leaves the activity open, so the user can try saving again.
		progressDialog.showFailure();
		progressDialog.setStatusText(errorMsg);
	}

	@Override
	public Context getContext() {
		// The presenter uses this context to look up its error strings.
		return this;
	}

	/**
	 * Set on the adapter only in onward mode; the adapter invokes it after every checkbox click.
	 */
	public interface SelectionListener{
		public void onSelectionChanged();
	}
}
