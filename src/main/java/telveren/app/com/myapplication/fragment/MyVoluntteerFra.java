/*
 * Asks the server for the member's volunteer record and picks the child screen that fills frameLay
 * from the answer. netWork posts memberId once when the activity is created and again on every
 * resume. Status "1" parses the "volunter" object into a VolunterBean and shows CreateVolteerFra
 * with it as the "volunterBean" argument. Any other status shows MyVolunteerCteateFra and toasts
 * the server message. Failures only hide progress and toast, leaving the current child in place.
 */
package telveren.app.com.myapplication.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import telveren.app.com.myapplication.R;
import telveren.app.com.myapplication.bean.VolunterBean;
import telveren.app.com.myapplication.netWork.RequestFactory;
import telveren.app.com.myapplication.tools.ToastUtil;

public class MyVoluntteerFra extends Fragment {
	/**
	 * Holds the child most recently placed in frameLay. Each successful reply replaces it.
	 */
	private Fragment fragment;
	private View view;
	private LinearLayout progress;
	private VolunterBean volunterBean;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.myvolunteermainfra_layout, null);
		return view;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// progress is found here, so netWork must not run before onActivityCreated.
		progress = (LinearLayout) view.findViewById(R.id.progress);
		netWork();
	}

	@Override
	public void onResume() {
		super.onResume();
		// onResume also follows onActivityCreated on the first display, so two requests go out
		// then and each reply replaces the child.
		netWork();
	}

	private void netWork(){
		// The memberId saved at login. It is null when no member is stored.
		String id = getActivity().getSharedPreferences("member", Context.MODE_PRIVATE).getString("memberId", null);
		progress.setVisibility(View.VISIBLE);
		RequestParams requestParams = new RequestParams();
		requestParams.put("memberId", id);
		RequestFactory.post(RequestFactory.volunteerOrg_getVolunter, requestParams, new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				// A reply that comes after the screen saved its state or left changes no child screen;
				// onResume asks again.
				if (!isAdded() || isStateSaved()) return;
				progress.setVisibility(View.GONE);
				Log.wtf("success is --->", response.toString());
				try {
					if (response.getString("status").equals("1")){
						JSONObject jsonObject = response.getJSONObject("volunter");
						volunterBean = JSON.parseObject(jsonObject.toString(), VolunterBean.class);
						fragment = new CreateVolteerFra();
						Bundle bundle = new Bundle();
						bundle.putSerializable("volunterBean",volunterBean);
						fragment.setArguments(bundle);
						// replace removes whichever child the previous reply placed, so only one
						// child shows at a time.
						getChildFragmentManager().beginTransaction().replace(R.id.frameLay, fragment).commit();
					}else {
						fragment = new MyVolunteerCteateFra();
						getChildFragmentManager().beginTransaction().replace(R.id.frameLay, fragment).commit();
						ToastUtil.toast(response.getString("message"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				progress.setVisibility(View.GONE);
				ToastUtil.toast("服务器异常");
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				progress.setVisibility(View.GONE);
				ToastUtil.toast("服务器异常");
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				progress.setVisibility(View.GONE);
				ToastUtil.toast("服务器异常");
			}
		});
	}
}
