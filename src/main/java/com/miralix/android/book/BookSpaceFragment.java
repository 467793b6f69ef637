/*
 * Shows the signed-in user's book space: a head image, a display name and a monthly-privilege
 * hint, plus four entry rows that open privilege, purchase, order and download screens.
 * onCreateView inflates and wires the views, and onResume refreshes the header from the user
 * manager each time the fragment resumes. Each entry click is gated on a session, checked first
 * through ApplicationData.isSessionValid and otherwise through a remote check; without a valid
 * session, login is launched instead. The round head bitmap is stored in a named DataCache under
 * one key, so later refreshes reuse it while that entry exists.
 */
package com.miralix.android.book;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.miralix.android.R;
import com.miralix.android.book.view.BookDownloadActivity;
import com.miralix.android.book.view.BookMonthlyPrivilegesActivity;
import com.miralix.android.book.view.BookOrderActivity;
import com.miralix.android.book.view.BookPurchasedActivity;
import com.miralix.android.common.application.ApplicationData;
import com.miralix.android.common.util.AppUtils;
import com.miralix.android.common.util.DataCache;
import com.miralix.android.common.util.ImageLoader;
import com.miralix.android.model.UserInfo;
import com.miralix.android.request.AccountRequest;
import com.miralix.android.request.FileDownloadRequest;
import com.miralix.android.request.ResultCallback;
import com.miralix.android.view.mainpage.user.login.LoginActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class BookSpaceFragment extends BookBrowserFragment {
   
	/**
	 * Created at the end of onCreateView; this class does not otherwise read it.
	 */
	ImageLoader imageHelper;
	private String headPhotoUrl;
	private String username;
	ImageView headImageView;
	private TextView usernameView;
	private TextView monthPrivilegeInfoView;
	/**
	 * The user's VIP expiry text; getVipDaysLeft parses it with the same pattern as today's date.
	 */
	private String bookVipDate;
	@Override
	public void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);
	}

	/**
	 * The privilege hint is set only when there is a username and more than zero days remain;
	 * otherwise the layout's default text stays. All four rows and the head image share one
	 * listener that dispatches by view id.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.book_space_fragment_layout,
				container, false);
		usernameView = (TextView) root.findViewById(R.id.book_space_username);
		monthPrivilegeInfoView = (TextView) root.findViewById(R.id.month_privilege_info);
		UserInfo user = ApplicationData.globalContext.getUserManager().getUserInfo();
		if (!TextUtils.isEmpty(user.getUsername())) {
			bookVipDate = user.getBookVipDate();
			int days = getVipDaysLeft();
			if(!AppUtils.isEmpty(bookVipDate) && days > 0){
				monthPrivilegeInfoView.setText(R.string.book_space_month_privilege_buy);
			}
		}
		headImageView = ((ImageView) root
		.findViewById(R.id.book_space_head_image));
		root.findViewById(R.id.month_privilege_layout).setOnClickListener(privilegeClickListener);
		root.findViewById(R.id.order_book_layout).setOnClickListener(privilegeClickListener);
		root.findViewById(R.id.buy_history_layout).setOnClickListener(privilegeClickListener);
		root.findViewById(R.id.downloaded_book_layout).setOnClickListener(privilegeClickListener);
		headImageView.setOnClickListener(privilegeClickListener);
		
		imageHelper = new ImageLoader();
		return root;
	}
	@Override
	public void onResume() {
		super.onResume();		
		refreshUserHeader();
	}
	
	/**
	 * When the cached flag is false, the server is asked: only a non-null true result marks the
	 * session valid and opens the page, and any other result launches login. When the flag is
	 * true, the page opens at once.
	 */
	View.OnClickListener privilegeClickListener = new View.OnClickListener(){
		@Override
		public void onClick(final View view) {
			if (!ApplicationData.isSessionValid) {
				AccountRequest request = new AccountRequest();
				request.checkSession(new ResultCallback(){
					@Override
					public void callBack(Object result) {
						boolean logined;
						if (result != null && (Boolean) result) {
							logined = true;
						}
						else {
							logined = false;
						}
	
						if (logined) {
							ApplicationData.isSessionValid = true;
							openFunctionPage(view);
						}
						else {
							LoginActivity.launch();
						}
					}
				});
			}
			else{
				openFunctionPage(view);
			}
		}
	};

	/**
	 * Maps each clicked row to its activity. The head image's id matches no branch, so clicking it
	 * after a session check opens nothing.
	 */
	private void openFunctionPage(View view) {
		Intent intent;
		if (view.getId() == R.id.month_privilege_layout){
			intent = new Intent();
			intent.setClass(getActivity(), BookMonthlyPrivilegesActivity.class);
			startActivity(intent);
		}
		else if (view.getId() == R.id.order_book_layout){
			intent = new Intent();
			intent.setClass(getActivity(), BookPurchasedActivity.class);
			startActivity(intent);
		}
		else if (view.getId() == R.id.buy_history_layout){
			intent = new Intent();
			intent.setClass(getActivity(), BookOrderActivity.class);
			startActivity(intent);
		}
		else if (view.getId() == R.id.downloaded_book_layout){
			intent = new Intent();
			intent.setClass(getActivity(), BookDownloadActivity.class);
			startActivity(intent);
		}
	}
	// Refreshes the head image, display name and VIP hint from the current user.
	private void refreshUserHeader() {
		UserInfo user = ApplicationData.globalContext.getUserManager().getUserInfo();
		// When the username is empty, the fields are cleared.
		if (!TextUtils.isEmpty(user.getUsername())) {	
			headPhotoUrl = user.getHeadPhoto();
			username = user.getUsername();
		} else {
			headPhotoUrl = null;
			username = null;
		}
		// A cached bitmap is shown without consulting headPhotoUrl; a download happens only when
		// the cache has none.
		final DataCache dataCache = DataCache.getInstance(getActivity(), "miralixACache");
		Bitmap headBit = dataCache.getBitmap("miralixHead_key");
		if (headBit != null) {
			headImageView.setImageBitmap(headBit);
		} else {
			if (!AppUtils.isEmpty(headPhotoUrl)) {
				// The picture is downloaded to temp.png in the cache directory, and the default
				// face shows until then. The callback decodes the file, crops it to a circle,
				// caches it and displays it.
				final String path = getActivity().getCacheDir().getPath() + "/temp.png";
				headImageView.setImageResource(R.drawable.default_face);
				(new FileDownloadRequest(null, headPhotoUrl, path,
						new ResultCallback() {
							@Override
							public void callBack(Object result) {
								Bitmap bit = AppUtils.decodeSampledBitmap(path);
								bit = AppUtils.toCircleBitmap(bit);
								dataCache.putBitmap("miralixHead_key", bit);
								headImageView.setImageBitmap(bit);
							}
						})).downloadAsync();
			} else {
				headImageView.setImageResource(R.drawable.default_face);
			}
		}
		// The display name falls back from nickname to mobile to username; for example, an empty
		// nickname with a mobile set shows the mobile.
		if (!AppUtils.isEmpty(username)) {
			String nickName = user.getNickname();
			if(AppUtils.isEmpty(nickName)){
				nickName = user.getMobile();
			}
			if(AppUtils.isEmpty(nickName)){
				nickName = username;
			}
			usernameView.setText(nickName);
		} else {
			usernameView.setText("");
		}
		// Same check as in onCreateView: the hint is only ever set here, and when no days remain
		// the text is left as it was.
		if (!TextUtils.isEmpty(user.getUsername())) {
			bookVipDate = user.getBookVipDate();
			int days = getVipDaysLeft();
			if(!AppUtils.isEmpty(bookVipDate) && days > 0){
				monthPrivilegeInfoView.setText(R.string.book_space_month_privilege_buy);
			}
		}		
	}
	
	// Returns the days left until the book VIP date, or -1 if none are left or the date is unknown.
	private int getVipDaysLeft() {
		if(AppUtils.isEmpty(bookVipDate)){
			return -1;
		}
		// Today's date and the VIP date are parsed with one pattern, so the difference counts
		// whole days. For example, a VIP date two days after today gives 172,800,000 ms, which is
		// passed to millisToDays.
		String currentDate = AppUtils.getCurrentDateChinese();
		try {
			SimpleDateFormat df = new SimpleDateFormat("yyyy年MM月dd日", Locale.getDefault()); // 设置日期格式
			Date now = df.parse(currentDate);
			Date untilDate = df.parse(bookVipDate);
			long nowMillis = now.getTime();
			long untilMillis = untilDate.getTime();
			long millisLeft = untilMillis - nowMillis;
			int days = -1;
			// A VIP date equal to or before today leaves millisLeft ≤ 0, so the method returns -1.
			if (millisLeft > 0) {				
				days = AppUtils.millisToDays(millisLeft);
			}
			return days;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}
}
