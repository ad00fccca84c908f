/*
 * Shows and edits one channel's settings, keeping the form, a local channel table and the server
 * in step. onCreateView loads the session, opens the database and wires the header and form
 * listeners. It then fills the form from a restore Bundle, from the local row, or, when no row
 * exists, from a msg_chanlinfo request. The listener classes read this fragment's package-private
 * fields and call collectFormState and submitStatusChange. Every request's reply comes back
 * through onResult, which dispatches on the action name; the database is closed when the view or
 * the fragment is destroyed.
 */
package com.kh.headgps.android.channel;

import android.app.AlertDialog;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.kh.headgps.android.BaseFragment;
import com.kh.headgps.android.HeadGpsApplication;
import com.kh.headgps.android.R;
import com.kh.headgps.android.View.TwoButtonTopBar;
import com.kh.headgps.android.account.SessionLoader;
import com.kh.headgps.android.db.HeadgpsDatabase;
import com.kh.headgps.android.export.DateUtils;
import com.kh.headgps.android.g.DialogDismissListener;
import com.kh.headgps.android.network.HttpResult;
import com.kh.headgps.android.network.MessageTask;
import com.kh.headgps.android.network.RequestSpec;
import com.kh.headgps.android.network.ResultCallback;

import java.nio.charset.Charset;
import java.util.Map;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.protocol.HTTP;

/**
 * Implements ResultCallback so the MessageTask requests started here and in the listeners can
 * deliver their replies to onResult.
 */
public final class ModifyChannelFragment extends BaseFragment implements ResultCallback {
	private View rootView = null;
	
	private LinearLayout headLayout = null;
	private TwoButtonTopBar headBar = null;
	private Button passButton = null;
	
	private HeadGpsApplication app = null;
	/**
	 * Package-private so the listeners can query it; it is opened in onCreateView and closed in
	 * onDestroyView and onDestroy.
	 */
	HeadgpsDatabase database = null;
	/**
	 * Every request and database call made from this screen is keyed by this id.
	 */
	String channelId = "";
	/**
	 * When this is exactly "2", onCreateView hides the auto-open and time rows.
	 */
	private String channelType = "";
	/**
	 * StatusToggleClickListener flips this between "0" and "1"; while it is empty, neither branch
	 * there changes it.
	 */
	String statusFlag = "";
	
	private TextView idView = null;
	/**
	 * Read by the share, edit and password listeners, so their requests carry the name as
	 * currently typed.
	 */
	EditText nameInput = null;
	/**
	 * Its displayed label, not a stored code, is what the listeners turn back into a type code.
	 */
	TextView typeView = null;
	private TextView limitView = null;
	private ToggleButton statusToggle = null;
	
	/*--- 標準頻道 ---*/
	ToggleButton autoOpenToggle = null;
	TextView openTimeView = null;
	TextView closeTimeView = null;
	
	/**
	 * Non-null only when the Bundle constructor was used; onCreateView then restores the form from
	 * it instead of loading the channel.
	 */
	Bundle arguments = null;
	
	/**
	 * Filled from SessionLoader in onCreateView; they stay empty when no session is stored and are
	 * then sent as empty parts.
	 */
	String userId = "";
	String sessionId = "";

	
	/**
	 * With this constructor the channel id and type are read from getArguments() in onCreateView,
	 * so arguments must be set before the view is created.
	 */
	public ModifyChannelFragment() {
	}
	
	/**
	 * Takes a Bundle with the collectFormState keys; id and type are read here, and the remaining
	 * fields are read in onCreateView. channelType receives the "type" entry exactly as stored.
	 */
	public ModifyChannelFragment(Bundle arguments) {
		this.arguments = arguments;
		
		// 頻道ID
		channelId = arguments.getString("id");
		
		// 頻道類型
		channelType = arguments.getString("type");
	}
	
	/**
	 * 送出變更頻道狀態
	 */
	public final void submitStatusChange() {
		// Sends msg_chgchnlsta with status "1" when the toggle is checked and "0" otherwise. A
		// ToggleButton switches before its click listener runs, so the checked state is already
		// the new one.
		MultipartEntity multipartEntity = new MultipartEntity(HttpMultipartMode.STRICT,null, Charset.forName(HTTP.UTF_8));
		
		try {
			HttpPost httppost = new HttpPost("http://203.0.113.10/api/channel");
			multipartEntity.addPart("message",new StringBody("msg_chgchnlsta",Charset.forName(HTTP.UTF_8)));
			multipartEntity.addPart("userid",new StringBody(userId,Charset.forName(HTTP.UTF_8)));
			multipartEntity.addPart("sessionid",new StringBody(sessionId,Charset.forName(HTTP.UTF_8)));
			multipartEntity.addPart("channelid",new StringBody(channelId,Charset.forName(HTTP.UTF_8)));
			multipartEntity.addPart("os",new StringBody("2",Charset.forName(HTTP.UTF_8)));
			multipartEntity.addPart("ver",new StringBody("2.5", Charset.forName(HTTP.UTF_8)));
			
			// 變更狀態
			if(statusToggle.isChecked()) {
				multipartEntity.addPart("status",new StringBody("1",Charset.forName(HTTP.UTF_8)));
			} else {
				multipartEntity.addPart("status",new StringBody("0",Charset.forName(HTTP.UTF_8)));
			}

			// onResult handles the reply under msg_chgchnlsta and picks its dialog text from the
			// toggle state at that later time.
			MessageTask task = new MessageTask(getActivity(), this, getString(R.string.loading_modify_channel_status));
			httppost.setEntity(multipartEntity);
			RequestSpec requestSpec = new RequestSpec();
			requestSpec.setRequest(httppost);
			requestSpec.setAction("msg_chgchnlsta");
			task.execute(requestSpec);
		} catch (Exception uee) {
			// Failures are only logged, and no request is sent.
			Log.e("Modify Channel-Modify", uee.toString());
		}
	}
	
	/**
	 * 執行關閉動作填入表單的值
	 * @return Bundle
	 */
	public final Bundle collectFormState(String currentTime) {
		// Copies every form field as displayed text, under the keys the Bundle constructor and
		// onCreateView read back, and adds curclick for the picker.
		Bundle bundle = new Bundle();
		
		bundle.putString("id",idView.getText().toString());
		bundle.putString("name",nameInput.getText().toString());
		bundle.putString("type",typeView.getText().toString());
		bundle.putString("limit",limitView.getText().toString());
		// Stores the toggle's label text rather than its checked state; the restore path puts it
		// back with setText.
		bundle.putString("status",statusToggle.getText().toString());
		bundle.putString("autoopen",autoOpenToggle.getText().toString());
		bundle.putString("opentime",openTimeView.getText().toString());
		bundle.putString("closetime",closeTimeView.getText().toString());
		
		// Any value other than "opentime", including "closetime" or an empty string, records
		// closetime.
		if(currentTime.equals("opentime")) {
			bundle.putString("curclick","opentime");
		} else {
			bundle.putString("curclick","closetime");
		}
		
		return bundle;
    }
	
	@Override
	public final View onCreateView(LayoutInflater inflater,ViewGroup container, Bundle savedInstanceState) {
		// 取得ROOT VIEW
		rootView = inflater.inflate(R.layout.modify_channel_z, container, false);
		
		// 取得HeadGpsApplication 實體
		app = (HeadGpsApplication) getActivity().getApplication();

		// 取的SESSION
		Map<String, String> session_map = SessionLoader.load(getActivity());
		// An empty map leaves userId and sessionId as empty strings.
		if (session_map.size() > 0) {
			userId = (String)session_map.get("userid");
			sessionId = (String)session_map.get("sessionid");
				
		}
		// 取得資料庫實體
		database = new HeadgpsDatabase(getActivity());
		// The database must be open before the queryChannel call further down and before any
		// listener queries it.
		database.open();
		
		/*--- Create Head Bar ---*/
		// 修改頻道標頭列
		headBar = new TwoButtonTopBar(getActivity());
		headBar.setTitle(getString(R.string.modify_channel_title));
		headBar.setLeftText(getString(R.string.active_channel_manage));
		headBar.setRight1Text(getString(R.string.modify_channel_modify));
		headBar.setRight2Text(getString(R.string.modify_channel_share));
		// buildLayout runs after the texts are set and before the buttons are fetched to attach
		// listeners.
		headBar.buildLayout();
		
		// 監聽 "管理已登入頻道" 按鈕
		headBar.getLeftButton().setOnClickListener(new FirstBarClickListener(this));
		
		// 監聽 "修改" 按鈕
		headBar.getRight1Button().setOnClickListener(new EditChannelClickListener(this));
		
		// 監聽分享按鈕
		headBar.getRight2Button().setOnClickListener(new ChannelInfoClickListener(this));
		
		// The header bar is placed inside the LayoutHead container of the inflated layout.
		headLayout = (LinearLayout)rootView.findViewById(R.id.LayoutHead);
		headLayout.addView(headBar);
		
		/*--- 建立資料 ---*/
		// 頻道ID
		idView = (TextView)rootView.findViewById(R.id.modify_channel_id);
		
		// 頻道名稱
		nameInput = (EditText)rootView.findViewById(R.id.modify_channel_name);
		
		// 頻道類型
		typeView = (TextView)rootView.findViewById(R.id.modify_channel_type);
		
		// 成員上限
		limitView = (TextView)rootView.findViewById(R.id.modify_channel_limit);
		
		// 頻道狀態
		statusToggle = (ToggleButton) rootView.findViewById(R.id.modify_channel_status);
		
		/*--- 標準頻道 ---*/
		// 自動開啟頻道
		autoOpenToggle = (ToggleButton) rootView.findViewById(R.id.modify_channel_auto_open);
		
		// 頻道開啟時間
		openTimeView = (TextView)rootView.findViewById(R.id.modify_channel_open_time);
		
		// 頻道關閉時間
		closeTimeView = (TextView)rootView.findViewById(R.id.modify_channel_close_time);
		
		// "變更頻道密碼" 按鈕
		passButton = (Button) rootView.findViewById(R.id.modify_channel_pass);
		passButton.setOnClickListener(new PassClickListener(this));
		
		/* ====== 監聽TOGGLE ====== */
    	statusToggle.setOnClickListener(new StatusToggleClickListener(this));
    	
    	/*--- 標準頻道 ---*/
    	// 頻道開啟時間
    	openTimeView.setOnClickListener(new OpenTimeClickListener(this));
    	
    	// 頻道關閉時間
    	closeTimeView.setOnClickListener(new CloseTimeClickListener(this));
		
		/*--- 設定狀況 ---*/
		// 第一次進入
		if (arguments == null) {
			// First entry: the id and type come from getArguments(), which returns null if no
			// arguments were set.
			HttpPost httppost = null;
			channelId = this.getArguments().getString("id");
			channelType = this.getArguments().getString("type");
			// 頻道資訊
			boolean flag = false;
			Cursor cursor = database.queryChannel(channelId);
			cursor.moveToFirst();
			// The loop runs once per matching row and leaves flag true if any row existed. Column
			// 2 holds the type code: "2" gives the fix_default label and any other value the
			// standard label. Only "1" also fills auto-open and the two times from columns 5 to 7.
			while (!cursor.isAfterLast()) {
				idView.setText(cursor.getString(0));
				nameInput.setText(cursor.getString(1));
				
				if(cursor.getString(2).equals("2")) {
					typeView.setText(getString(R.string.active_channel_channel_type_fix_default));
				} else {
					typeView.setText(getString(R.string.active_channel_channel_type_standard_default));
				}
				
				// Column 3 is the member limit; column 4 equal to "1" checks the status toggle.
				limitView.setText(cursor.getString(3));
				
				if(cursor.getString(4).equals("1")) {
					// 開啟頻道
					statusToggle.setChecked(true);
				} else {
					// 關閉頻道
					statusToggle.setChecked(false);
				}
				
				/*--- 標準頻道 ---*/
				if(cursor.getString(2).equals("1")) {
					// 自動開啟頻道
					if(cursor.getString(5).equals("1")) {
						// The auto-open state is shown only as the yes or no label text.
						autoOpenToggle.setText(getString(R.string.modify_channel_auto_open_yes));
					} else {
						autoOpenToggle.setText(getString(R.string.modify_channel_auto_open_no));
					}
					
					// 頻道開啟時間
					openTimeView.setText(cursor.getString(6));
					
					// 頻道關閉時間
					closeTimeView.setText(cursor.getString(7));
				}
				
				cursor.moveToNext();
				flag = true;
			}
			cursor.close();
			
			// No local row: the channel is fetched from the server, and onResult fills the form
			// and writes the row when msg_chanlinfo succeeds.
			if (flag != true) {
				MultipartEntity multipartEntity = new MultipartEntity(HttpMultipartMode.STRICT,null,Charset.forName(HTTP.UTF_8));
				try {
					httppost = new HttpPost("http://203.0.113.10/api/channel");
					multipartEntity.addPart("message", new StringBody("msg_chanlinfo",Charset.forName(HTTP.UTF_8)));
					multipartEntity.addPart("userid", new StringBody(userId,Charset.forName(HTTP.UTF_8)));
					multipartEntity.addPart("sessionid",new StringBody(sessionId,Charset.forName(HTTP.UTF_8)));
					multipartEntity.addPart("channelid", new StringBody(channelId,Charset.forName(HTTP.UTF_8)));
					multipartEntity.addPart("os",new StringBody("2",Charset.forName(HTTP.UTF_8)));
					multipartEntity.addPart("ver",new StringBody("2.5",Charset.forName(HTTP.UTF_8)));

					MessageTask task = new MessageTask(getActivity(),this,getString(R.string.loading_search_channel));
					httppost.setEntity(multipartEntity);
					RequestSpec requestSpec = new RequestSpec();
					requestSpec.setRequest(httppost);
					requestSpec.setAction("msg_chanlinfo");
					task.execute(requestSpec);
				} catch (Exception uee) {
					Log.e("ModifyChannelFragment",uee.toString());
				}
			}
		} else {
			// Restore path: the texts come back exactly as collectFormState stored them, with no
			// database or server access.
			idView.setText(arguments.getString("id"));
			nameInput.setText(arguments.getString("name"));
			typeView.setText(arguments.getString("type"));
			limitView.setText(arguments.getString("limit"));
			// Only the label text is restored here; the checked state is not set on this path.
			statusToggle.setText(arguments.getString("status"));
			
			/*--- 標準頻道 ---*/
			// 自動開啟頻道
			autoOpenToggle.setText(arguments.getString("autoopen"));
			
			// 頻道開啟時間
			openTimeView.setText(arguments.getString("opentime"));
			
			// 頻道關閉時間
			closeTimeView.setText(arguments.getString("closetime"));
		}
		
		/*--- 加密頻道 ---*/
		if(channelType.equals("2")) {
			// 隱藏分隔線
			((LinearLayout)rootView.findViewById(R.id.modify_channel_line1)).setVisibility(View.GONE);
			((LinearLayout)rootView.findViewById(R.id.modify_channel_line2)).setVisibility(View.GONE);
			((LinearLayout)rootView.findViewById(R.id.modify_channel_line3)).setVisibility(View.GONE);
			
			// 隱藏自動開啟頻道
			((RelativeLayout)rootView.findViewById(R.id.modify_channel_auto_open_line)).setVisibility(View.GONE);
			 
			// 隱藏開啟時間
			((RelativeLayout)rootView.findViewById(R.id.modify_channel_open_time_line)).setVisibility(View.GONE);
			
			// 隱藏關閉時間
			((RelativeLayout)rootView.findViewById(R.id.modify_channel_close_time_line)).setVisibility(View.GONE);
		}
		
		// The hiding above applies only when channelType is exactly "2"; on the restore path
		// channelType holds the Bundle's "type" entry.
		return rootView;
	}
	
	@Override
	public final void onResult(HttpResult result) {
		// Only replies with an empty error string and status code 0 are handled; every other reply
		// is ignored without a message.
		if ("".equals(result.getError())) {
			String action = result.getAction();
			
			// Action : OK
			if (result.getStatusCode() == 0) {
				if (action.equals("msg_chanlinfo")) {
					Map<String, String> map = result.getData();
	                // Nothing changes unless the reply map exists and its result is "1".
	                if (map != null && "1".equals(map.get("result"))) {
		                // 頻道ID
	                	idView.setText(map.get("channelid"));
		                nameInput.setText(map.get("channelname"));
		                
		                // Type "2" shows the fix_default label and skips the auto-open fields; any
		                // other type shows ifautoopen and both times, converted to local time.
		                if(map.get("type").equals("2")) {
		                	// 加密頻道
		                	typeView.setText(getString(R.string.active_channel_channel_type_fix_default));
		                } else {
		                	// 標準頻道
		                	typeView.setText(getString(R.string.active_channel_channel_type_standard_default));
		                	
		                	// 自動開啟頻道
		    				if(map.get("ifautoopen").equals("1")) {
		    					autoOpenToggle.setText(getString(R.string.modify_channel_auto_open_yes));
		    				} else {
		    					autoOpenToggle.setText(getString(R.string.modify_channel_auto_open_no));
		    				}
		    				
		    				// 頻道開啟時間
		    				openTimeView.setText(DateUtils.toLocalTime(map.get("popentime")));
		    				
		    				// 頻道關閉時間
		    				closeTimeView.setText(DateUtils.toLocalTime(map.get("pclosetime")));
		                }
		                
		                // The member limit is shown as sent, and only a status of "1" checks the
		                // toggle.
		                limitView.setText(map.get("participantlimit"));
		                if(map.get("status").equals("1")) {
		                	statusToggle.setChecked(true);
		                } else {
		                	statusToggle.setChecked(false);
		                }
		                
		                // 頻道ID
		                String channelid = map.get("channelid");

		                // 頻道名稱
		                String channelname = map.get("channelname");

		                // 頻道類型
		                String channeltype = map.get("type");

		                // 成員上限
		                String limit = map.get("participantlimit");

		                // 頻道狀態
		                String status = map.get("status");
		                
		                // 是否自動開啟頻道
		                String autoopen = map.get("ifautoopen");
		                
		                // 開啟時間
		                String opentime = DateUtils.toLocalTime(map.get("popentime"));
		                
		                // 關閉時間
		                String closetime = DateUtils.toLocalTime(map.get("pclosetime"));

		                // 是否有此頻道資料
		                Cursor cursor = database.queryChannel(channelId);
						// Upsert keyed by channelId: it inserts when no row exists and updates
						// otherwise. The stored times are in local form, the same form the
						// first-entry path copies into the views.
						if (cursor.getCount() == 0) {
							// 新增頻道到本機資料庫
			                database.insertChannel(channelId, channelname, channeltype, limit, status, autoopen, opentime, closetime, "");
			                cursor.close();
						} else {
			                // 修改頻道到本機資料庫
			            	database.updateUserChannel(channelId, channelname, channeltype, limit, status, autoopen, opentime, closetime, "");
			                cursor.close();
						}
	                }
				} else if (action.equals("msg_editchannel")) {
					// After a successful edit this shows a success dialog, then calls
					// deleteChannel and updateChannelName for channelId in that order.
					AlertDialog.Builder builder = null;
					builder = new AlertDialog.Builder(getActivity());
					builder.setTitle(R.string.modify_channel_title);
					builder.setMessage(R.string.modify_channel_success);
					builder.setPositiveButton(
						R.string.alert_ok,
						new DialogDismissListener());
					// show() does not block, so the database calls below run while the dialog is
					// open.
					builder.create().show();
					
					// 刪除資料
					database.deleteChannel(channelId);
					
					// 更新頻道名稱
					database.updateChannelName(channelId, nameInput.getText().toString());
				} else if (action.equals("msg_chgchnlsta")) {
					// The message follows the toggle's checked state when the reply arrives, not
					// when the request was sent.
					AlertDialog.Builder builder = null;
					builder = new AlertDialog.Builder(getActivity());
					builder.setTitle(R.string.modify_channel_title);
					// 成功開啟頻道
					if(statusToggle.isChecked()) {
						builder.setMessage(R.string.modify_channel_open_success);
					}
					
					// 已關閉頻道
					if(!statusToggle.isChecked()) {
						builder.setMessage(R.string.modify_channel_close_success);
					}
					builder.setPositiveButton(
						R.string.alert_ok,
						new DialogDismissListener());
					builder.create().show();
					
					// 刪除資料
					database.deleteChannel(channelId);
				}
			}
		}
	}
	
	@Override
	public final void onSaveInstanceState(Bundle outState) {
		// Adds nothing to the saved state.
		super.onSaveInstanceState(outState);
	}
	
	@Override
	public final void onDestroyView() {
		super.onDestroyView();
		
		// Closes the database opened in onCreateView; onDestroy closes it again if it is still
		// referenced and then clears the field.
		database.close();
		
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hides the soft keyboard using idView's window token.
		imm.hideSoftInputFromWindow(idView.getWindowToken(), 0);
	}
	
	@Override
	public final void onDestroy() {
		super.onDestroy();
		
		// The null check and reset make repeated calls here harmless for this field.
		if (database != null) {
			database.close();
			database = null;
		}
	}
}
