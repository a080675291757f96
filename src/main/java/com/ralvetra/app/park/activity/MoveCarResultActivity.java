/*
 * Shows the outcome of a move-car SMS request and closes itself after a countdown. The intent
 * extra "result" picks the success image and texts only when it equals "succ"; any other value
 * shows the failure texts. A Timer posts message 1 to the handler once a second, starting one
 * second after onCreate. The handler counts allCount down and shows it, then finishes the activity
 * and cancels the timer at zero.
 */
package com.ralvetra.app.park.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvetra.app.park.R;
import com.ralvetra.app.park.activity.base.BaseTitleBarActivity;

import java.util.Timer;
import java.util.TimerTask;

public class MoveCarResultActivity extends BaseTitleBarActivity {

    private ImageView img_result;
    private TextView txt_res_msg;
    private TextView txt_res_info;
    private TextView txt_sucond;
    private String result;
    /**
     * The countdown start: the handler shows 4, 3, 2, 1 and then 0, so the screen closes about 5
     * seconds after it opens.
     */
    private int allCount =5;
    private Timer timer = new Timer();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_movecar_result);
        result  =  getIntent().getStringExtra("result");
        img_result = (ImageView)findViewById(R.id.img_result);
        txt_res_msg = (TextView)findViewById(R.id.txt_res_msg);
        txt_res_info = (TextView)findViewById(R.id.txt_res_info);
        txt_sucond = (TextView)findViewById(R.id.txt_sucond);

        if (result.equals("succ")) {
            img_result.setImageResource(R.drawable.img_mcar_succ);
            txt_res_msg.setText("短信发送成功");
            txt_res_info.setText("畅停e行已帮您短信通知车主挪车");
        }else{
            img_result.setImageResource(R.drawable.img_mcar_error);
            txt_res_msg.setText("短信发送失败");
            txt_res_info.setText("该车主还不是畅停e行用户哦");
        }



        // The TimerTask runs on the timer's own thread, so it only sends a message and leaves the
        // text update to the handler.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                Message message = new Message();
                message.what = 1;
                handler.sendMessage(message);
            }
        }, 1000, 1000);
    }

    /**
     * The handler is created while the activity is constructed on the main thread, so
     * handleMessage runs there and may touch views.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                allCount --;
                txt_sucond.setText(""+allCount);
                if (allCount == 0) {
                    finish();
                    timer.cancel();
                }
            }
        };
    };

    @Override
    protected void initTitleBar() {
        super.initTitleBar();

        setTitleMine("一键挪车").setLeftTextViewDrawableLeft(R.drawable.left_arrow);

        getLeftTextView().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                finish();
            }
        });

    }
}
