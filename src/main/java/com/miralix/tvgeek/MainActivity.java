/*
 * Each public method that takes a View fires one request through a MineApiService built by the
 * RetrofitManager singleton, using the fields below as request values, and only logs the outcome.
 * The calls share one shape: create the service, compose toMainThread, optionally compose
 * showDialog with a label, then subscribe an observer whose onSuccess and onfailed write to Log.
 * getMsgList is the exception and raises a notification instead. No method keeps a response or
 * changes shared state; within this class only onCreate writes a field, playTime.
 */
package com.miralix.tvgeek;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;

import com.miralix.tvgeek.business.my.MineApiService;
import com.miralix.tvgeek.business.my.bean.CollectionInfo;
import com.miralix.tvgeek.business.my.bean.CommentBean;
import com.miralix.tvgeek.business.my.bean.CommentListBean;
import com.miralix.tvgeek.business.my.bean.HistoryInfo;
import com.miralix.tvgeek.business.my.bean.OrderBean;
import com.miralix.tvgeek.common.http.BaseObserver;
import com.miralix.tvgeek.common.http.BaseObserver2;
import com.miralix.tvgeek.common.http.BaseResponse2;
import com.miralix.tvgeek.common.http.RetrofitManager;
import com.miralix.tvgeek.common.http.exception.ExceptionCallback;
import com.miralix.tvgeek.common.http.transformers.TransformUtils;
import com.miralix.tvgeek.common.util.NotificationUtils;

public class MainActivity extends AppCompatActivity {

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_main);
    // Records the creation time in epoch milliseconds. addOrder later sends it as text, so every
    // order made from one instance of this screen carries the same time.
    playTime = System.currentTimeMillis();
  }

  /**
   * Request values shared by the add, delete and list calls. All are strings except playTime, and
   * within this class none of them is reassigned apart from playTime in onCreate.
   */
  String objectId ="123";
  String objectName ="测试标题";
  String img ="https://imgcdn.toutiaoyule.com/20190520/20190520064916815413a.jpg";
  String duration ="100000";
  String offset ="100";
  String location ="http://tanzi27niu.cdsb.mobi/wps/wp-content/uploads/2017/05/2017-05-17_17-33-30.mp4";
  /**
   * seriesId, not objectId, is the id that every delete call sends.
   */
  String seriesId ="12348";
  String resType ="2";
  String objectType ="1";
  String channleId ="123";
  String channleName ="测试频道节目";
  String programeId ="1234";
  String programeName ="测试频道节目子频道";
  /**
   * Field initializers run before onCreate, so by the time addOrder can send this value it holds
   * the creation time rather than zero.
   */
  long playTime =0;
  /**
   * Sends six of the shared values. BaseObserver2 hands onSuccess a BaseResponse2 directly, and
   * onfailed calls super first so the base handling runs before the display message is logged.
   */
  public void addCollection(View view) {
    // showDialog is composed onto the stream already composed with toMainThread; swapping the two
    // compose calls changes which transformer wraps which.
    RetrofitManager.getInstance().createService(MineApiService.class)
        .addCollection(objectId,objectType,objectName,img,duration,location)
        .compose(TransformUtils.toMainThread())
        .compose(TransformUtils.showDialog(this,"添加历史"))
        .subscribe(new BaseObserver2() {
          @Override protected void onSuccess(BaseResponse2 response) {
            Log.e("TAG", "是否成功");
          }

          @Override protected void onfailed(ExceptionCallback exceptionCallback) {
            super.onfailed(exceptionCallback);
            Log.e("TAG", "失败信息："+exceptionCallback.getDisplayMessage());
          }
        });
  }

  /**
   * Sends a fixed comment text. Only onSuccess is overridden, so failures are left entirely to
   * BaseObserver. The dialog label is the same one addOrder and likeComment use.
   */
  public void addComment(View view) {
    RetrofitManager.getInstance().createService(MineApiService.class)
        .addComment(objectId,objectType,objectName,"测试评论")
        .compose(TransformUtils.toMainThread())
        .compose(TransformUtils.showDialog(this,"添加预约"))
        .subscribe(new BaseObserver<CommentBean>() {
          @Override protected void onSuccess(CommentBean commentBean) {
            Log.e("TAG", "添加评论成功");
          }
        });

  }

  /**
   * Works like addCollection but adds offset and seriesId, eight values in all, and subscribes
   * with BaseObserver<BaseResponse2> rather than BaseObserver2.
   */
  public void addHistory(View view) {
    RetrofitManager.getInstance().createService(MineApiService.class)
        .addHistory(objectId,objectType,objectName,img,duration,offset,location,seriesId)
        .compose(TransformUtils.toMainThread())
        .compose(TransformUtils.showDialog(this,"添加历史"))
        .subscribe(new BaseObserver<BaseResponse2>() {
          @Override protected void onSuccess(BaseResponse2 mBaseResponse) {
            Log.e("TAG", "是否成功");
          }

          @Override protected void onfailed(ExceptionCallback exceptionCallback) {
            super.onfailed(exceptionCallback);
            Log.e("TAG", "是否成功2");
          }
        });


  }



  /**
   * Converts playTime by string concatenation, so a creation time of 1600000000000 ms is sent as
   * "1600000000000".
   */
  public void addOrder(View view) {
    RetrofitManager.getInstance().createService(MineApiService.class)
        .addProgram(channleId,channleName,programeId,programeName,img,playTime+"")
        .compose(TransformUtils.toMainThread())
        .compose(TransformUtils.showDialog(this,"添加预约"))
        .subscribe(new BaseObserver2() {
          @Override protected void onSuccess(BaseResponse2 response) {
            Log.e("TAG", "是否成功");
          }

          @Override protected void onfailed(ExceptionCallback exceptionCallback) {
            super.onfailed(exceptionCallback);
            Log.e("TAG", "失败信息："+exceptionCallback.getDisplayMessage());
          }
        });
  }

  /**
   * Deletes by seriesId. All three delete calls compose the same dialog label.
   */
  public void deleteCollection(View view) {
    RetrofitManager.getInstance().createService(MineApiService.class)
        .delectCollection(seriesId)
        .compose(TransformUtils.toMainThread())
        .compose(TransformUtils.showDialog(this,"正在删除历史记录"))
        .subscribe(new BaseObserver2() {
          @Override protected void onSuccess(BaseResponse2 response) {
            Log.e("TAG", "是否成功");
          }
          @Override protected void onfailed(ExceptionCallback exceptionCallback) {
            super.onfailed(exceptionCallback);
            Log.e("TAG", "失败信息："+exceptionCallback.getDisplayMessage());
          }
        });
  }

  /**
   * Deletes by seriesId. On failure it logs a fixed message instead of the exception's display
   * message.
   */
  public void deleteHistory(View view) {
    RetrofitManager.getInstance().createService(MineApiService.class)
        .delectHistory(seriesId)
        .compose(TransformUtils.toMainThread())
        .compose(TransformUtils.showDialog(this,"正在删除历史记录"))
        .subscribe(new BaseObserver<BaseResponse2>() {
          @Override protected void onSuccess(BaseResponse2 mBaseResponse) {
            Log.e("TAG", "是否成功");
          }

          @Override protected void onfailed(ExceptionCallback exceptionCallback) {
            super.onfailed(exceptionCallback);
            Log.e("TAG", "是否成功2");
          }
        });
  }

  /**
   * Uses BaseObserver2, like addOrder, and on failure logs the display message after the base
   * handling.
   */
  public void deleteOrder(View view) {
    RetrofitManager.getInstance().createService(MineApiService.class)
        .delectProgram(seriesId)
        .compose(TransformUtils.toMainThread())
        .compose(TransformUtils.showDialog(this,"正在删除历史记录"))
        .subscribe(new BaseObserver2() {
          @Override protected void onSuccess(BaseResponse2 response) {
            Log.e("TAG", "是否成功");
          }
          @Override protected void onfailed(ExceptionCallback exceptionCallback) {
            super.onfailed(exceptionCallback);
            Log.e("TAG", "失败信息："+exceptionCallback.getDisplayMessage());
          }
        });
  }

  /**
   * The list calls pass page 1 and size 10 and compose no showDialog step, only toMainThread.
   */
  public void getCollectionList(View view) {
    RetrofitManager.getInstance().createService(MineApiService.class)
        .getCollectionList(1,10)
        .compose(TransformUtils.toMainThread())
        .subscribe(new BaseObserver<CollectionInfo>() {
          @Override protected void onSuccess(CollectionInfo collectionInfo) {
            Log.e("TAG", "是否成功");
          }

          @Override protected void onfailed(ExceptionCallback exceptionCallback) {
            super.onfailed(exceptionCallback);
            Log.e("TAG", "是否成功2");
          }
        });
  }

  /**
   * Passes objectId and objectType ahead of the same paging pair, 1 and 10.
   */
  public void getCommentList(View view) {
    RetrofitManager.getInstance().createService(MineApiService.class)
        .getCommentList(objectId,objectType,1,10)
        .compose(TransformUtils.toMainThread())
        .subscribe(new BaseObserver<CommentListBean>() {
          @Override protected void onSuccess(CommentListBean commentListBean) {
            Log.e("TAG", "是否成功");
          }

          @Override protected void onfailed(ExceptionCallback exceptionCallback) {
            super.onfailed(exceptionCallback);
            Log.e("TAG", "是否成功2");
          }
        });
  }

  /**
   * Uses the same paging values. The observer parameter named mBaseResponse is actually a
   * HistoryInfo.
   */
  public void getHistoryList(View view) {
    RetrofitManager.getInstance().createService(MineApiService.class)
        .getHistoryList(1,10)
        .compose(TransformUtils.toMainThread())
        .subscribe(new BaseObserver<HistoryInfo>() {
          @Override protected void onSuccess(HistoryInfo mBaseResponse) {
            Log.e("TAG", "是否成功");
          }

          @Override protected void onfailed(ExceptionCallback exceptionCallback) {
            super.onfailed(exceptionCallback);
            Log.e("TAG", "是否成功2");
          }
        });
  }

  /**
   * Makes no request; it only calls NotificationUtils.creatHangNotify with this activity as the
   * context.
   */
  public void getMsgList(View view) {
    NotificationUtils.creatHangNotify(this);
  }

  /**
   * Reads through getProgramList and receives the result as an OrderBean.
   */
  public void getOrderList(View view) {
    RetrofitManager.getInstance().createService(MineApiService.class)
        .getProgramList(1,10)
        .compose(TransformUtils.toMainThread())
        .subscribe(new BaseObserver<OrderBean>() {
          @Override protected void onSuccess(OrderBean mBaseResponse) {
            Log.e("TAG", "是否成功");
          }
          @Override protected void onfailed(ExceptionCallback exceptionCallback) {
            super.onfailed(exceptionCallback);
            Log.e("TAG", "是否成功2");
          }
        });
  }

  /**
   * Sends the fixed comment id "9". Only onSuccess is overridden, so failures get only
   * BaseObserver2's own handling.
   */
  public void likeComment(View view) {
    RetrofitManager.getInstance().createService(MineApiService.class)
        .likeComment("9")
        .compose(TransformUtils.toMainThread())
        .compose(TransformUtils.showDialog(this,"添加预约"))
        .subscribe(new BaseObserver2() {
          @Override protected void onSuccess(BaseResponse2 response) {
            Log.e("TAG", "添加评论成功");
          }
        });
  }

  /**
   * Targets the same comment id as likeComment but composes no showDialog, and it logs on failure.
   */
  public void unlikeComment(View view) {  RetrofitManager.getInstance().createService(MineApiService.class)
      .unlikeComment("9")
      .compose(TransformUtils.toMainThread())
      .subscribe(new BaseObserver2() {
        @Override protected void onSuccess(BaseResponse2 response) {
          Log.e("TAG", "是否成功");
        }
        @Override protected void onfailed(ExceptionCallback exceptionCallback) {
          super.onfailed(exceptionCallback);
          Log.e("TAG", "是否成功2");
        }
      });
  }


}
