package com.lorlelor.hsfical;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Shows a received push (GCMIntentService.showPushPopupActivity): its message "push_msg" and its
 * image "push_img", with a button that closes it and one that opens its "push_link" in
 * MainActivity ("viewmode"), as the push notification does.
 */
public class PushPopupActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setTheme(android.R.style.Theme_Holo_Light_Dialog);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.push_popup);
		setTitle(R.string.push_alarm_label);

		// 앱이 실행중이 아닐 때 수신된 푸쉬는 이미지로더 초기화부터 함
		if (!ImageLoader.getInstance().isInited())
			MainActivity.init(this);

		Intent it = getIntent();
		final String push_link = it.getStringExtra("push_link");
		String push_img = it.getStringExtra("push_img");

		TextView tv_msg = (TextView) findViewById(R.id.push_msg);
		tv_msg.setText(it.getStringExtra("push_msg"));

		ImageView iv_img = (ImageView) findViewById(R.id.push_img);
		if (TextUtils.isEmpty(push_img)) {
			iv_img.setVisibility(View.GONE);
		} else {
			DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.img_loader)
				.showImageForEmptyUri(R.drawable.img_empty)
				.showImageOnFail(R.drawable.img_error)
				.build();
			ImageLoader.getInstance().displayImage(push_img, iv_img, options);
		}

		findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// 노티피케이션과 같이 메인화면에 링크를 넘겨 해당 내용을 보여줌
		findViewById(R.id.btn_link).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PushPopupActivity.this, MainActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
				intent.putExtra("viewmode", push_link);
				startActivity(intent);
				finish();
			}
		});
	}
}
