/*
 * Lets the user enter a plate number and send it for binding, and can also request an order for a
 * car space. initData reads the car space code from the arguments. onActivityCreated loads the
 * user info, fills the field from the plate stored in ParkDatabase, and wires the bind button. The
 * button checks the input length and then calls ParkHttpClient.bindPlateNumber with this fragment
 * as the callback target. createOreder asks RequestCollections for an order and opens
 * CommonSuccessActivity when an order id comes back.
 */
package com.ralvetra.app.park.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvetra.app.park.R;
import com.ralvetra.app.park.activity.CommonSuccessActivity;
import com.ralvetra.app.park.db.ParkDatabase;
import com.ralvetra.app.park.fragment.base.BaseTitleBarFragment;
import com.ralvetra.app.park.http.ParkHttpClient;
import com.ralvetra.app.park.utils.network.RequestCollections;

import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class BindPlateNumberFragment extends BaseTitleBarFragment {

  /**
   * Argument key that initData reads the car space code from.
   */
  public static final String CARSPACECODE = "carSpaceCode";

  private ParkHttpClient.UserInformation userInfo;
  /**
   * Stays null unless arguments were supplied.
   */
  private String mCarSpaceCode;
  /**
   * Holds the last plate that passed the length check, stored before the bind request is sent.
   */
  private String mPlateNumber;

  public BindPlateNumberFragment() {
    // initTitleBar later passes this resource id to setTitle.
    mTitleResId = R.string.bind_plate_number;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
    return makeFinalContentView(inflater.inflate(R.layout.fragment_bind_plate_number, container, false));
  }

  @Override
  protected void initTitleBar() {
    super.initTitleBar();
    setTitle(mTitleResId);
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // May be null, in which case a valid plate is accepted but no request is sent.
    userInfo = mApplication.getUserInfo();
    TextView editText = (TextView)getActivity().findViewById(R.id.platenumber_edittext);
    // Prefills only when the stored plate is neither null nor empty, so an empty field stays
    // editable from scratch.
    if (ParkDatabase.getInstance().getUserPlate()!=null
        &&!ParkDatabase.getInstance().getUserPlate().isEmpty()){
      editText.setText(ParkDatabase.getInstance().getUserPlate());
    }
    //按钮点击绑定事件
    getActivity().findViewById(R.id.bind_button).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        EditText editText = (EditText)getActivity().findViewById(R.id.platenumber_edittext);
        String plateNumber = editText.getText().toString();
        // The check counts characters only, spaces included: "AB12" (4) shows the error toast,
        // while "AB123" (5) passes.
        if (plateNumber.length()<5){
          Toast.makeText(getActivity(), "请输入正确的车牌号", Toast.LENGTH_LONG).show();
        }else{
          mPlateNumber = plateNumber;
          // The fragment itself is passed as the receiver of the bind result.
          if (userInfo!=null)
            ParkHttpClient.getInstance().bindPlateNumber(plateNumber,
                BindPlateNumberFragment.this,
                userInfo);
        }
      }
    });
  }

  @Override
  protected void initData(Bundle savedInstanceState) {
    Bundle bundle = getArguments();
    if (bundle!=null){
      mCarSpaceCode = bundle.getString(CARSPACECODE);
    }
  }

  @Override
  protected void findViews() {

  }

  @Override
  protected void initViews() {

  }

  @Override
  public void onBindPlateNumberComplated(String retCode, String retMsg) {
  }


  private void createOreder(String plantLicense, String carSpaceCode,String token){
    // The response is observed on the main thread so the toast and activity start below touch the
    // UI safely; the base-class loadingManager and bindToLifecycle transformers are applied to the
    // same chain.
    RequestCollections.createOreder(TAG, plantLicense, carSpaceCode, token)
        .observeOn(AndroidSchedulers.mainThread())
        .compose(loadingManager())
        .compose(bindToLifecycle())
        .subscribe(new Action1<JSONObject>() {
          @Override
          public void call(JSONObject response) {
            JSONObject jsonObject = response.optJSONObject("body");
            // With a body but an empty orderId nothing happens; only a missing body shows the
            // failure toast and closes the activity.
            if (jsonObject != null) {
              String orderId = jsonObject.optString("orderId");
              if (!TextUtils.isEmpty(orderId)) {
                Intent intent = new Intent(getActivity(), CommonSuccessActivity.class);
                intent.putExtra("INTENT_DATA","创建订单成功");
                startActivity(intent);
              }
            } else {
              Toast.makeText(getActivity().getApplicationContext(), "创建订单失败", Toast.LENGTH_SHORT).show();
              getActivity().finish();
            }

          }
        }, new Action1<Throwable>() {
          @Override
          public void call(Throwable throwable) {
            // Errors are only printed; the user sees no message.
            throwable.printStackTrace();
          }
        });
  }

}
