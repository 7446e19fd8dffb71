/*
 * Turns a bitmap into a preview bitmap and encoded bytes, and wraps raster bytes in a print
 * command. print stores the bitmap in a TileGrid, with density as its column count and model as
 * its row count. dispatchPrint picks a pair of image tasks by that column count and reports their
 * results through PrintCallback. printRasterData pads the raster with zero rows and runs
 * RasterDataTask. wrapRasterCommand then prefixes a 13-byte header before DataCallback receives
 * the result.
 */
package app.printer5;

import android.graphics.Bitmap;
import android.os.Handler;

import app.bitmap2.TileGrid;
import filter.BitmapFilter;
import app.image.task.DitherEncodeTask;
import app.image.task.GrayBitmapTask;
import app.image.task.GrayEncodeTask;
import app.image.task.ImageTask;
import app.image.task.MatrixBitmapTask;
import app.image.task.MatrixEncodeTask;
import task.RasterDataTask;
import app.image.task.ThresholdBitmapTask;

public class PrintHelper {

	/**
	 * Names not listed give 0. A null name throws NullPointerException, since a String switch
	 * calls hashCode.
	 */
	public static int widthForModel(String model) {
		switch (model) {
			case "Inksi": return 552;

			case "D1":
			case "P1L":
			case "P1S":
			case "P1":
			case "P2L":return 384;

			case "P2":
			case "BS1":
			case "P2S":return 576;

			case "P3": return 864;
			case "P3 Pro": return 864;

			case "C1":
			case "C1M": return 1248;

			case "T1": return 64;

			default: return 0;
		}
	}

	public static void print(Bitmap bitmap, int model, int density, final PrintCallback callback) {
		final TileGrid tileGrid = new TileGrid(bitmap);
		// Density becomes the column count that dispatchPrint switches on. Model becomes the row
		// count passed to each task as its last argument.
		tileGrid.setColumnCount(density);
		tileGrid.setRowCount(model);
		dispatchPrint(tileGrid, callback);
	}

	private static void dispatchPrint(final TileGrid tileGrid, final PrintCallback callback) {
		if (tileGrid != null) {
			int count = tileGrid.getColumnCount();
			// Count 2 uses the matrix tasks, 3 a threshold preview with gray encoding, and 4 a
			// gray preview with dither encoding. Any other count skips encoding.
			if (count == 2) {
				// new Handler() binds to the calling thread's Looper, so print must run on a
				// thread that has one. Both runnables then run on that thread in post order.
				new Handler().post(new Runnable() {
					@Override
					public void run() {
						MatrixBitmapTask matrixBitmapTask = new MatrixBitmapTask(tileGrid.getBitmap(), tileGrid.getGrid(), tileGrid.getRowCount());
						matrixBitmapTask.execute();
						matrixBitmapTask.setResultCallback(new ImageTask.ResultCallback() {
							@Override
							public void onResult(Object bitmap) {
								Bitmap result = (Bitmap) bitmap;
								if (callback != null) {
									// A null or recycled task result falls back to the input
									// bitmap, so onBitmap is not given the failed result.
									if (result == null || result.isRecycled()) {
										result = tileGrid.getBitmap();
									}
									callback.onBitmap(result);
								}
							}
						});
					}
				});

				new Handler().post(new Runnable() {
					@Override
					public void run() {
						MatrixEncodeTask matrixEncodeTask = new MatrixEncodeTask(tileGrid.getBitmap(), tileGrid.getGrid(), tileGrid.getRowCount());
						matrixEncodeTask.execute();
						matrixEncodeTask.setResultCallback(new ImageTask.ResultCallback() {
							@Override
							public void onResult(Object result) {
								byte[] data = (byte[]) result;
								if (callback != null) {
									callback.onBytes(data);
								}
							}
						});
					}
				});
			} else if (count == 3) {
				new Handler().post(new Runnable() {
					@Override
					public void run() {
						ThresholdBitmapTask thresholdBitmapTask = new ThresholdBitmapTask(tileGrid.getBitmap(), tileGrid.getRowCount());
						thresholdBitmapTask.execute();
						thresholdBitmapTask.setResultCallback(new ImageTask.ResultCallback() {
							@Override
							public void onResult(Object bitmap) {
								Bitmap result = (Bitmap) bitmap;
								if (callback != null) {
									if (result == null || result.isRecycled()) {
										result = tileGrid.getBitmap();
									}
									callback.onBitmap(result);
								}
							}
						});
					}
				});

				new Handler().post(new Runnable() {
					@Override
					public void run() {
						GrayEncodeTask grayEncodeTask = new GrayEncodeTask(tileGrid.getBitmap(), tileGrid.getRowCount());
						grayEncodeTask.execute();
						grayEncodeTask.setResultCallback(new ImageTask.ResultCallback() {
							@Override
							public void onResult(Object result) {
								byte[] data = (byte[]) result;
								if (callback != null) {
									callback.onBytes(data);
								}
							}
						});
					}
				});
			} else if (count == 4) {
				new Handler().post(new Runnable() {
					@Override
					public void run() {
						GrayBitmapTask grayBitmapTask = new GrayBitmapTask(tileGrid.getBitmap(), tileGrid.getRowCount());
						grayBitmapTask.execute();
						grayBitmapTask.setResultCallback(new ImageTask.ResultCallback() {
							@Override
							public void onResult(Object bitmap) {
								Bitmap result = (Bitmap) bitmap;
								if (callback != null) {
									if (result == null || result.isRecycled()) {
										result = tileGrid.getBitmap();
									}
									callback.onBitmap(result);
								}
							}
						});
					}
				});

				new Handler().post(new Runnable() {
					@Override
					public void run() {
						DitherEncodeTask ditherEncodeTask = new DitherEncodeTask(tileGrid.getBitmap(), tileGrid.getRowCount());
						ditherEncodeTask.execute();
						ditherEncodeTask.setResultCallback(new ImageTask.ResultCallback() {
							@Override
							public void onResult(Object result) {
								byte[] data = (byte[]) result;
								if (callback != null) {
									callback.onBytes(data);
								}
							}
						});
					}
				});
			} else {
				// With filter left null, this branch hands the input bitmap straight to onBitmap,
				// and onBytes is never called.
				BitmapFilter filter = null;
				if (callback != null) {
					callback.onBitmap(filter != null ? filter.apply(tileGrid.getBitmap(), tileGrid.getRowCount()) : tileGrid.getBitmap());
				}
			}
		}
	}

	/**
	 * Both methods are empty by default, so a subclass overrides only the results it needs.
	 */
	public abstract static class PrintCallback {
		public void onBitmap(Bitmap bitmap) {

		}

		public void onBytes(byte[] data) {

		}
	}

	public static void printRasterData(final byte[] raster, final int model, final int density, final DataCallback callback) {

		// The new array is zero-filled, so model * 72 blank bytes are appended; printData passes
		// 100, which adds 7200.
		byte[] bytes = ByteUtils.concat(raster, new byte[model * 72]);

		RasterDataTask rasterDataTask = new RasterDataTask(bytes, 576);
		rasterDataTask.execute();
		rasterDataTask.setResultCallback(new ImageTask.ResultCallback() {
			@Override
			public void onResult(Object data) {
				// The header gets the unpadded raster length, and wrapRasterCommand adds model
				// back to count the padding rows.
				byte[] bytes = wrapRasterCommand((byte[]) data, raster.length, model, density);
				if (callback != null) {
					callback.onData(bytes);
				}
			}
		});
	}

	public static void printData(byte[] bytes, int density, final DataCallback callback) {
		printRasterData(bytes, 100, density, callback);
	}

	public abstract static class DataCallback {
		public abstract void onData(byte[] data);
	}

	private static byte[] wrapRasterCommand(byte[] raster, int lenIm, int model, int density) {
		// Row count is raster length / 72 plus model. A 7200-byte raster from printData gives 100
		// + 100 = 200, written low byte first as 200 and 0.
		int lenIm2 = lenIm / 72;
		try {
			lenIm2 += model;
			byte[] dataCmd = new byte[raster.length + 13];
			int j;
			//头文件
			dataCmd[0] = 29;
			dataCmd[1] = 118;
			dataCmd[2] = 48;
			dataCmd[3] = 48;
			// Bytes 4 and 5 hold 72, low byte first, the same row width the row count is divided
			// by.
			dataCmd[4] = 0x48;
			dataCmd[5] = 0x00;
			dataCmd[6] = (byte) (lenIm2 % 256);
			dataCmd[7] = (byte) (lenIm2 / 256);
			dataCmd[8] = (byte) density;
			// Bytes 9 to 12 carry the payload length little-endian. The payload starts at offset
			// 13, matching the 13 extra bytes allocated.
			byte[] bytesForLength = ByteUtils.intToBytes(raster.length);
			for (j = 0; j < bytesForLength.length; j++) {
				dataCmd[j + 9] = bytesForLength[j];
			}
			j = 0;
			while (j < raster.length) {
				dataCmd[j + 13] = raster[j];
				j++;
			}
			return dataCmd;
		} catch (Exception e) {
			// Any exception, such as from a null raster, is printed and yields null, which onData
			// then receives.
			e.printStackTrace();
			return null;
		}
	}
}
