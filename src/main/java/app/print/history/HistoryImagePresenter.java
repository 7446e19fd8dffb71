/*
 * Loads, migrates and deletes a user's history image records stored through LitePal's DataSupport,
 * runs the slow work on AsyncTaskRunner and reports to a HistoryImageView. Outside the
 * label-height mode, loading first copies the signed-in user's rows from the older historyImage
 * table into the model table. It then merges user-0 records read from the default database with
 * the user's own records and sorts them. Deleting follows the same split: a user-0 record is
 * removed from the default database, and the user database is selected again afterwards.
 * loadHistoryImages and deleteSelectedImages run their background work under the
 * HistoryImagePresenter class lock, so those two never interleave.
 */
package app.print.history;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import cn.lanlavo.international.modules.history.m.HistoryImageModel;
import cn.lanlavo.international.modules.history.v.LabelHistoryActivity;
import cn.lanlavo.international.utils.LogUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.litepal.crud.DataSupport;

import app.database.DatabaseManager;
import mvp.base.BasePresenter;
import app.session.UserManager;
import task.AsyncTaskRunner;
import app.history.ui.HistoryImageView;

public class HistoryImagePresenter extends BasePresenter<HistoryImageView> {

  public HistoryImagePresenter(HistoryImageView displayView) {
    super(displayView);
  }

  // 目前在查询时进行数据库迁移

  public static List<HistoryImageModel> queryHistoryImages(Context context, int type) {
    // Outside the label-height mode (a LabelHistoryActivity whose historyType is 97), legacy rows
    // are migrated first. User-0 rows are read from the default database only when someone is
    // signed in (userId > 0), and the user's rows from the current database are appended after
    // them. With userId 0 only the second query runs, so user-0 rows are not read twice.
    List<HistoryImageModel> images = new ArrayList<>();
    long userId = UserManager.getInstance().getLoginResult().userId;
    // 该模式下按标签高度查询
    if (context instanceof LabelHistoryActivity && ((LabelHistoryActivity) context).historyType == 97) {
      LabelHistoryActivity activity = (LabelHistoryActivity) context;
      // This mode reads full rows filtered by the activity's labelHeight, with no migration, no
      // default-database lookup and no image size check.
      images = DataSupport.where("userId = ? and type = ? and labelHeight = ?", String.valueOf(userId), String.valueOf(type), String.valueOf(activity.labelHeight)).order("dateTimeStr desc").find(HistoryImageModel.class);
    } else {
      // 迁移旧数据
      migrateHistoryImages(context, type);
      if (userId > 0) {
        // The user database is selected again before the user's own query, so that query reads the
        // signed-in user's store.
        database.DatabaseManager.useDefaultDatabase();
        List<HistoryImageModel> default_images = queryUserHistoryImages(0, type);
        if (default_images != null) {
          images.addAll(default_images);
        }
        database.DatabaseManager.useUserDatabase();
      }

      List<HistoryImageModel> user_images = queryUserHistoryImages(userId, type);
      if (user_images != null) {
        images.addAll(user_images);
      }
    }

    // Each source is ordered by dateTimeStr descending only within itself, so sorting by
    // HistoryImageModel's own ordering is what merges the two.
    Collections.sort(images);

    return images;
  }

  /**
   * 查询指定用户和类型的历史图片。
   * 对于没有文本内容的记录，从数据库读取图片字节：
   * 1. 图片小于2MB：读取imagebytes并设置到该条数据；
   * 2. 图片不小于2MB或查询出错：从结果中移除该条数据。
   */
  private static List<HistoryImageModel> queryUserHistoryImages(long userId, long type) {
    // The column list leaves out imageBytes, so blobs are not loaded for the whole result; each
    // needed blob is fetched below, one row at a time.
    List<HistoryImageModel> historyImageModels = DataSupport.select("userId,content,status,dateTime,dateTimeStr,fromId,historyJson,type,isSelected,labelHeight,printUrl")
            .where("userId = ? and type = ?", String.valueOf(userId), String.valueOf(type))
            .order("dateTimeStr desc")
            .find(HistoryImageModel.class);

    List<HistoryImageModel> unavailableImages = new ArrayList<>();
    for (int i = 0; i < historyImageModels.size(); i++) {
      HistoryImageModel m = historyImageModels.get(i);
      String content = m.getContent();
      // Records with text content need no image and stay in the result as they are.
      if (!TextUtils.isEmpty(content)) continue;

      Cursor cursor = null;
      try {
        // Rows are matched by dateTimeStr alone, and only the first matching row is read. The blob
        // length is queried first, so an oversized image is never pulled into memory.
        cursor = DataSupport.findBySQL("select length(" + "imageBytes" + ") as imageLength from " + "historyimagemodel" + " where dateTimeStr = ?", String.valueOf(m.getDateTimeStr()));
        if (cursor.moveToFirst()) {
          int userIdIndex = cursor.getColumnIndexOrThrow("imageLength");
          LogUtils.log("userIdIndex:" + userIdIndex);
          if (userIdIndex < 0) continue;

          String columnName = cursor.getColumnName(userIdIndex);
          LogUtils.log("columnName:" + columnName);

          int otherType = cursor.getInt(userIdIndex);
          // 2 * 1024 * 1024 is 2,097,152 bytes: a 1,500,000-byte image is read and attached, while
          // a 3,000,000-byte one is marked unavailable.
          if (otherType < (2 * 1024 * 1024)) {
            cursor.close();
            cursor = DataSupport.findBySQL("select " + "imagebytes" + " from " + "historyimagemodel" + " where dateTimeStr = ?", String.valueOf(m.getDateTimeStr()));
            if (cursor != null && cursor.moveToFirst()) {
              int imageIndex = cursor.getColumnIndexOrThrow("imagebytes");
              LogUtils.log("imageIndex:" + imageIndex);

              if (imageIndex < 0) continue;

              byte[] imageData = cursor.getBlob(imageIndex);
              m.setImageBytes(imageData);
            }
            if (cursor != null) cursor.close();
          } else {
            unavailableImages.add(m);
          }
        }
      } catch (Exception e) {
        e.printStackTrace();
        // Any failure while reading drops the record instead of returning it without its image.
        unavailableImages.add(m);
      } finally {
        if (cursor != null) cursor.close();
      }
    }

    // Removal waits until the loop ends, so the indexed iteration over historyImageModels is not
    // disturbed.
    if (!unavailableImages.isEmpty()) {
      historyImageModels.removeAll(unavailableImages);
    }

    return historyImageModels;
  }

  /**
   * Same merge as queryHistoryImages, except that outside the label-height mode it migrates with
   * migrateLegacyHistoryImages, which stores legacy rows as type 102 records without image bytes.
   */
  public static List<HistoryImageModel> queryLabelHistoryImages(Context context, int type) {
    List<HistoryImageModel> images = new ArrayList<>();
    long userId = UserManager.getInstance().getLoginResult().userId;
    if (context instanceof LabelHistoryActivity && ((LabelHistoryActivity) context).historyType == 97) {
      LabelHistoryActivity activity = (LabelHistoryActivity) context;
      images = DataSupport.where("userId = ? and type = ? and labelHeight = ?", String.valueOf(userId), String.valueOf(type), String.valueOf(activity.labelHeight)).order("dateTimeStr desc").find(HistoryImageModel.class);
    } else {
      // 迁移旧数据
      migrateLegacyHistoryImages(context);
      if (userId > 0) {
        database.DatabaseManager.useDefaultDatabase();
        // Like queryHistoryImages, these queries read imageBytes one row at a time and skip
        // oversized images.
        List<HistoryImageModel> default_images = queryUserHistoryImages(0, type);
        if (default_images != null) {
          images.addAll(default_images);
        }
        database.DatabaseManager.useUserDatabase();
      }

      List<HistoryImageModel> user_images = queryUserHistoryImages(userId, type);
      if (user_images != null) {
        images.addAll(user_images);
      }
    }

    Collections.sort(images);

    return images;
  }

  /**
   * Copies the signed-in user's rows from the historyImage table into HistoryImageModel records
   * carrying their image bytes, the given type and the row's content, then deletes those rows; the
   * context serves only as a null guard.
   */
  private static void migrateHistoryImages(Context context, int type) {
    if (context == null) {
      return;
    }
    List<HistoryImageModel> imageList = new ArrayList<>();
    // Only old rows belonging to the current login are copied, and only those are then removed
    // from the legacy table.
    Cursor cursor = DatabaseManager.getInstance().queryWhereEquals("historyImage", "userId", String.valueOf(UserManager.getInstance().getLoginResult().userId));
    if (cursor != null) {
      while (cursor.moveToNext()) {
        // userId is read as an int and widened to long.
        long userId = cursor.getInt(cursor.getColumnIndex("userId"));
        String dateTime = cursor.getString(cursor.getColumnIndex("dateTime"));
        byte[] imageBytes = cursor.getBlob(cursor.getColumnIndex("imageBytes"));
        HistoryImageModel historyImageModel = new HistoryImageModel(userId, dateTime, imageBytes);
        historyImageModel.setType(type);
        historyImageModel.setContent(cursor.getString(cursor.getColumnIndex("content")));
        imageList.add(historyImageModel);
      }
      cursor.close();
    }
    if (imageList.size() > 0) {
      // The signed-in user's legacy rows are deleted only when at least one row was copied, so a
      // migration with nothing to copy leaves the table untouched.
      DataSupport.saveAll(imageList);
      DatabaseManager.getInstance().deleteWhere("historyImage", "userId", String.valueOf(UserManager.getInstance().getLoginResult().userId));
      imageList.clear();
    }
  }

  /**
   * Reads the same historyImage rows as migrateHistoryImages but keeps only userId, dateTime and
   * content, and always stores type 102. Both methods delete the rows they copy, so whichever runs
   * first for a user leaves nothing for the other.
   */
  private static void migrateLegacyHistoryImages(Context context) {
    if (context == null) {
      return;
    }
    List<HistoryImageModel> imageList = new ArrayList<>();
    Cursor cursor = DatabaseManager.getInstance().queryWhereEquals("historyImage", "userId", String.valueOf(UserManager.getInstance().getLoginResult().userId));
    if (cursor != null) {
      while (cursor.moveToNext()) {
        long userId = cursor.getInt(cursor.getColumnIndex("userId"));
        String dateTime = cursor.getString(cursor.getColumnIndex("dateTime"));
        String content = cursor.getString(cursor.getColumnIndex("content"));
        HistoryImageModel historyImageModel = new HistoryImageModel(userId, dateTime, (byte[]) null);
        historyImageModel.setType(102);
        historyImageModel.setContent(content);
        imageList.add(historyImageModel);
      }
      cursor.close();
    }
    if (imageList.size() > 0) {
      DataSupport.saveAll(imageList);
      DatabaseManager.getInstance().deleteWhere("historyImage", "userId", String.valueOf(UserManager.getInstance().getLoginResult().userId));
      imageList.clear();
    }
  }

  /**
   * Deletes in the background. When someone is signed in, a user-0 record lives in the default
   * database, so that database is selected for the delete and the user database is restored
   * afterwards. With no sign-in (userId 0 or less), the record is deleted from whichever database
   * is current.
   */
  public void deleteHistoryImage(HistoryImageModel model, final int position) {
    final long userId = UserManager.getInstance().getLoginResult().userId;
    AsyncTaskRunner.execute(new AsyncTaskRunner.BackgroundTask<Boolean>() {
      @Override
      public Boolean doInBackground() {
        if (userId > 0) {
          if (model.getUserId() == 0) { // 默认账号
            database.DatabaseManager.useDefaultDatabase();
            model.delete();
            database.DatabaseManager.useUserDatabase();
          } else {
            model.delete();
          }
        } else {
          model.delete();
        }
        return true;
      }

      @Override
      public void onSuccess(Boolean empty) {
        if (isViewNull()) return;
        // The caller's position is reported only after the delete has finished and only while the
        // view still exists.
        mvpView.onItemDeleted(position);
      }
    });
  }

  /**
   * Deletes only the models marked selected, choosing the database for each record as
   * deleteHistoryImage does. The class lock taken inside the background task is the one
   * loadHistoryImages also takes, so a delete pass and a load never run their database switches at
   * the same time.
   */
  public synchronized void deleteSelectedImages(final List<HistoryImageModel> models) {
    final long userId = UserManager.getInstance().getLoginResult().userId;
    AsyncTaskRunner.execute(new AsyncTaskRunner.BackgroundTask<Boolean>() {
      @Override
      public Boolean doInBackground() {
        synchronized (HistoryImagePresenter.class) {
          for (HistoryImageModel m : models) {
            if (!m.isSelected()) {
              continue;
            }
            if (userId > 0) {
              if (m.getUserId() == 0) {
                database.DatabaseManager.useDefaultDatabase();
                m.delete();
                database.DatabaseManager.useUserDatabase();
              } else {
                m.delete();
              }
            } else {
              m.delete();
            }
          }
        }
        return true;
      }

      @Override
      public void onSuccess(Boolean empty) {
        if (isViewNull()) return;
        // After deleting, the view is told to show its empty state rather than being handed a
        // refreshed list.
        mvpView.showEmptyState();
      }
    });
  }

  /**
   * Shows progress, runs queryHistoryImages in the background under the class lock, and hands the
   * sorted list to the view if it is still attached.
   */
  public synchronized void loadHistoryImages(final Context context, final int type) {
    mvpView.progressShow();
    AsyncTaskRunner.execute(new AsyncTaskRunner.BackgroundTask<List<HistoryImageModel>>() {
      @Override
      public List<HistoryImageModel> doInBackground() {
        synchronized (HistoryImagePresenter.class) {
          return queryHistoryImages(context, type);
        }
      }

      @Override
      public void onSuccess(List<HistoryImageModel> images) {
        if (isViewNull()) return;

        mvpView.progressHide();
        mvpView.showImages(images);
      }
    });
  }

  /**
   * Runs queryLabelHistoryImages in the background and passes the result to the view; this
   * background query does not take the class lock.
   */
  public void loadAllHistoryImages(final Context context, final int type) {
    mvpView.progressShow();
    AsyncTaskRunner.execute(new AsyncTaskRunner.BackgroundTask<List<HistoryImageModel>>() {
      @Override
      public List<HistoryImageModel> doInBackground() {
        return queryLabelHistoryImages(context, type);
      }

      @Override
      public void onSuccess(List<HistoryImageModel> models) {
        if (isViewNull()) return;

        mvpView.progressHide();
        mvpView.showImages(models);
      }
    });
  }
}
