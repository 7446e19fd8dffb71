/*
 * Adds a print paper for the user, reads one paper and lists the user's paper types, each by
 * passing the caller's request and subscriber to RetrofitClient.post2.
 */
package api.service;

import app.http.ResponseSubscriber;
import app.network.RetrofitClient;
import cn.lanlavo.international.modules.base.model.BaseResultEntity;
import cn.lanlavo.international.modules.edit.label.m.AddPrintPaperResultModel;
import cn.lanlavo.international.modules.edit.label.m.PaperTypesRequest;
import cn.lanlavo.international.modules.edit.label.m.PaperTypesResult;
import cn.lanlavo.international.modules.edit.label.m.PrintPaperIdRequest;
import cn.lanlavo.international.modules.edit.label.m.PrintPaperModel;

import java.util.ArrayList;

public class PrintPaperApi {

    public static void addUserPrintPaper(PrintPaperIdRequest request, ResponseSubscriber<BaseResultEntity<AddPrintPaperResultModel>> callback) {
        // Adding and reading a paper both take PrintPaperIdRequest and differ only in endpoint and
        // result model.
        RetrofitClient.getInstance().post2("AddUserPrintPaper", request, callback);
    }

    public static void getPrintPaper(PrintPaperIdRequest request, ResponseSubscriber<BaseResultEntity<PrintPaperModel>> callback) {
        RetrofitClient.getInstance().post2("GetPrintPaper", request, callback);
    }

    public static void getUserPrintPaperTypes(PaperTypesRequest request, ResponseSubscriber<BaseResultEntity<ArrayList<PaperTypesResult>>> callback) {
        // Paper types are returned as an ArrayList of PaperTypesResult inside BaseResultEntity.
        RetrofitClient.getInstance().post2("GetUserPrintPaperTypes", request, callback);
    }

}
