/*
 * Reports user operations to the server through StatisticsApi and keeps failed ones in the local
 * LitePal table for a retry. report sends one new Op and saves it locally on error.
 * resendStoredOps sends all stored Ops in one request and clears the table on success.
 */
package cn.lanlavo.international.modules.statistics;

import cn.lanlavo.international.modules.base.model.BaseResultEntity;

import java.util.List;

import callback.ResultCallback;

import org.litepal.crud.DataSupport;

import api.service.StatisticsApi;

import app.http.ResponseSubscriber;

public class StatisticsReporter {

    public static void report(String op){
        long ts = System.currentTimeMillis();
        // The builder is kept so the error callback can save the exact Op that failed to send.
        StatisticsRequest.Builder builder = new StatisticsRequest.Builder().addOp(op, ts);
        StatisticsApi.addOperateRecord(builder.build(),
                new ResponseSubscriber<>(new ResultCallback<BaseResultEntity<Object>>(){

                    @Override
                    public void onError(int code, String errorMsg) {
                        // Once more than 1000 rows are stored, the whole table is dropped before
                        // saving. At 1000 rows the save makes 1001; at 1001 everything is deleted
                        // and the new Op becomes the only row.
                        int count = DataSupport.count(Op.class);
                        if (count > 1000){
                            DataSupport.deleteAll(Op.class);
                        }
                        builder.save();
                    }

                    @Override
                    public void onNext(BaseResultEntity<Object> data) {
                    }
                }));
    }

    public static void resendStoredOps(){
        final List<Op> storedOps = DataSupport.findAll(Op.class);
        // Nothing is sent when the table is empty.
        if (storedOps == null || storedOps.size() < 1) return;
        StatisticsApi.addOperateRecord(new StatisticsRequest.Builder().setOps(storedOps).build(),
                new ResponseSubscriber<>(new ResultCallback<BaseResultEntity<Object>>(){

                    @Override
                    public void onError(int code, String errorMsg) {
                        int count = DataSupport.count(Op.class);
                        if (count > 1000){
                            DataSupport.deleteAll(Op.class);
                        }
                    }

                    @Override
                    public void onNext(BaseResultEntity<Object> data) {
                        DataSupport.deleteAll(Op.class);
                    }
                }));
    }

}
