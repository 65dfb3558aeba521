/*
 * Collects a feedback message and a contact phone number and sends them to the server. onClick
 * validates the phone first and the message second, and calls sendData only when both pass. The
 * request's onPreExecute shows the waiting indicator, and getCallback hides it before reading the
 * reply. A successful reply shows the server's text and ends the screen.
 */
package com.telvilin.cstc;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.telvilin.cstc.common.BaseActivity;
import com.telvilin.cstc.common.CarpoolApplication;
import com.telvilin.cstc.entity.UserEntity;
import com.telvilin.cstc.net.InterfaceJSONGet;
import com.telvilin.cstc.net.JSONGet;
import com.telvilin.cstc.service.ServerIP;
import com.telvilin.cstc.utils.StringHelper;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class QuestionCallbackActivity extends BaseActivity implements View.OnClickListener,InterfaceJSONGet {
    private ImageView back;
    private Button submit;
    private EditText content,phone;
    private UserEntity user;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question_callback);
        user=CarpoolApplication.getInstance().getUser_2();
        submit=(Button) findViewById(R.id.submit);
        submit.setOnClickListener(this);
        content=(EditText) findViewById(R.id.content);
        phone=(EditText) findViewById(R.id.phone);
        back=(ImageView) findViewById(R.id.back);
        back.setOnClickListener(this);
    }
    @Override
    public void onClick(View arg0) {
        switch(arg0.getId()){
            case R.id.back:
                finish();
                break;
            case R.id.submit:
                // The phone is checked before the content, so a bad number is reported even when
                // the message is also empty.
                if(!StringHelper.checkPhoneNumber(phone.getText().toString())){
                    Toast.makeText(this, "请输入您正确的联系方式", Toast.LENGTH_SHORT).show();
                }else if(StringHelper.isNull(content.getText().toString())){
                    Toast.makeText(this, "反馈信息不能为空！", Toast.LENGTH_SHORT).show();
                }else{
                    sendData();
                }
                break;
                
        }
    }
    private void sendData(){
        JSONGet get = new JSONGet(this, this) {
            @Override
            public void onPreExecute() {
                // Shows the waiting indicator; getCallback calls hideWaiting first, which pairs
                // with this.
                QuestionCallbackActivity.this.showWaiting();
            }
        };
        try {
            // The query starts as "?&userid=", the trimmed phone is sent as typed, and only the
            // question text is URL-encoded as UTF-8.
            String url = ServerIP.SENDFAQ
                    + "?" +"&userid="+user.getUserId()+"&"+"phone="
                    +phone.getText().toString().trim()+"&question="+
                    URLEncoder.encode(content.getText().toString().trim(),"UTF-8");
            get.execute(new String[] {
                    url
            });
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }
    @Override
    public void getCallback(int resultCode, String result) {
        hideWaiting();
        // A null or empty reply just hides the waiting indicator and shows no message.
        if (result!=null && !"".equals(result)) {
            try {
                JSONObject json = new JSONObject(result);
                // Only "0" is treated as failure and shows error_msg; any other value shows the
                // data text and closes the screen.
                if (json.getString("success").equals("0")) {
                    Toast.makeText(this, json.getString("error_msg"), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(this, json.getString("data"), Toast.LENGTH_SHORT).show();
                    finish();
                }
            } catch (JSONException e) {
                // A malformed reply only prints the stack trace, and the user sees nothing.
                e.printStackTrace();
            }
        }
    }

}
