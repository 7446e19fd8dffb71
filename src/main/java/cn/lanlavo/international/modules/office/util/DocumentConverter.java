/*
 * Converts plain-text and Word files into one PDF at the fixed path
 * AppConstants.StoragePaths.tempPdfPath, using Apache POI to read Word files and the com.lowagie
 * PDF classes to write. It also offers extension checks and a PDF password check. convertTxtToPdf
 * gets its text from readTxtFile, which picks a charset with detectCharset. convertWordToPdf sends
 * both .doc and .docx to convertDocxToPdf, which falls back to convertDocToPdf when the file is
 * not a zip or has no word/document.xml. Each converter writes to the same output file, truncating
 * what the previous call left there, and embeds the font that getFontFile copies from the app
 * assets on first use.
 */
package cn.lanlavo.international.modules.office.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;

import cn.lanlavo.international.app.BaseApplication;
import cn.lanlavo.international.modules.office.model.TextModel;
import cn.lanlavo.international.utils.LogUtils;

import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Font;
import com.lowagie.text.Image;
import com.lowagie.text.PageSize;
import com.lowagie.text.Paragraph;
import com.lowagie.text.RectangleReadOnly;
import com.lowagie.text.pdf.BaseFont;
import com.lowagie.text.pdf.PdfWriter;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

import org.apache.poi.hwpf.HWPFDocument;
import org.apache.poi.hwpf.model.PicturesTable;
import org.apache.poi.hwpf.usermodel.CharacterRun;
import org.apache.poi.hwpf.usermodel.Picture;
import org.apache.poi.hwpf.usermodel.Range;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;
import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.apache.poi.xwpf.usermodel.XWPFParagraph;
import org.apache.poi.xwpf.usermodel.XWPFPicture;
import org.apache.poi.xwpf.usermodel.XWPFRun;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTR;

import app.config3.AppConstants;
import defaults.DefaultValues;
import app.util.FileUtils2;

public class DocumentConverter {

    /**
     * Tag used only by the debug log of picture positions in convertDocxToPdf.
     */
    private static final String logTag = "c";

    /**
     * Writes the whole text as a single Paragraph in one font of size getDefaultLimit() *
     * fontScale, on a page with zero margins. Returns "" when the output file is missing and
     * cannot be created, and null when the text is empty. That includes any file not ending in
     * ".txt", since readTxtFile returns "" for those. Otherwise it returns the output path, also
     * when an IOException or DocumentException was caught and printed partway through.
     */
    public static String convertTxtToPdf(File file, float fontScale, float pageRatio) {
        // A non-positive scale is raised to 0.1 so the font size stays positive; with a limit of
        // 10, fontScale 0 gives a 1-point font.
        if (fontScale <= 0) {
            fontScale = 0.1f;
        }

        // The page width is getTotalCapacity() and the height is that width divided by pageRatio;
        // a width of 600 with ratio 0.75 gives a page 800 high. Because this is float division, a
        // ratio of 0 gives an infinite height rather than an exception.
        RectangleReadOnly rectSize = new RectangleReadOnly(DefaultValues.getTotalCapacity(), DefaultValues.getTotalCapacity() / pageRatio);
        int minFontSize = DefaultValues.getDefaultLimit();
        File pdfFile = new File(AppConstants.StoragePaths.tempPdfPath);
        try {
            // The file is only created when missing; an existing file is reused and truncated by
            // the FileOutputStream below.
            if (!pdfFile.exists()) {
                File parentFile = pdfFile.getParentFile();
                if (parentFile != null) {
                    parentFile.mkdirs();
                }
                boolean created = pdfFile.createNewFile();
                if (!created) {
                    return "";
                }
            }
            String textBody = readTxtFile(file);
            if (TextUtils.isEmpty(textBody)) {
                return null;
            }

            FileOutputStream out = new FileOutputStream(pdfFile);
            Document document = new Document(rectSize);
            document.setMargins(0.0f, 0.0f, 0.0f, 0.0f);
            // The writer has to be bound to the document before open() so that added elements are
            // written to out.
            PdfWriter.getInstance(document, out);
            document.open();
            // Identity-H encoding with embedding set to true puts the font's glyphs into the PDF,
            // so the text does not depend on fonts installed where the PDF is viewed.
            BaseFont bf = BaseFont.createFont(getFontFile().getPath() , BaseFont.IDENTITY_H, true);
            Font font = new Font(bf);
            font.setSize(minFontSize * fontScale);
            Paragraph paragraph = new Paragraph(textBody, font);
            document.add(paragraph);
            document.close();
        } catch (IOException | DocumentException e) {
            e.printStackTrace();
        }

        return pdfFile.getPath();
    }

    /**
     * Any path without a .doc or .docx suffix yields ""; both suffixes go to the .docx converter,
     * which finds the real format from the file's content rather than its name.
     */
    public static String convertWordToPdf(String path, float fontScale, float pageRatio) {
        return !isWordFile(path) ? "" : convertDocxToPdf(path, fontScale, pageRatio);
    }

    /**
     * Returns the font file under rootDir/fontSubdir, filling it from the asset fonts/simhei.ttf
     * in 1 KB chunks when it is missing or zero length.
     */
    private static File getFontFile() throws IOException {
        File fontFile = FileUtils2.ensureDirFile(AppConstants.StoragePaths.rootDir, AppConstants.StoragePaths.fontSubdir, "android_font.ttf");

        // The font is copied from the assets on first use. This happens whenever the file is
        // missing or empty.
        if (!fontFile.exists() || fontFile.length() <= 0) {
            File parentFile = fontFile.getParentFile();
            if (parentFile != null) {
                parentFile.mkdirs();
            }
            boolean created = fontFile.createNewFile();

            // createNewFile returns false when a zero-length file already exists, so exists() lets
            // that case be refilled too.
            if (created || fontFile.exists()) {
                InputStream in = BaseApplication.getInstance().getApplicationContext().getAssets().open("fonts/simhei.ttf");
                FileOutputStream out = new FileOutputStream(fontFile.getPath());
                byte[] bytes = new byte[1024];
                int len = -1;
                while ((len = in.read(bytes)) > 0) {
                    out.write(bytes, 0, len);
                }
                in.close();
                out.close();
            }
        }
        return fontFile;
    }

    /**
     * Picks a charset from a byte-order mark, otherwise by scanning for UTF-8 byte patterns, with
     * GBK as the default. The scan only switches to UTF-8 on the first valid three-byte sequence.
     * It stops at any byte that breaks UTF-8 rules, and valid two-byte sequences alone leave GBK.
     * For example, E4 B8 AD gives UTF-8, C4 E3 stops at E3 and keeps GBK, and pure ASCII also
     * keeps GBK. Exceptions are printed and the current charset is returned.
     */
    private static String detectCharset(File file) {

        String charset = "GBK";
        byte[] first3Bytes = new byte[3];
        try {
            boolean checked = false;
            BufferedInputStream bis = new BufferedInputStream(new FileInputStream(file));
            // The mark at the start lets reset() rewind after the three-byte peek, so the scan
            // below rereads from the first byte.
            bis.mark(0);
            int read = bis.read(first3Bytes, 0, 3);
            // An empty file returns GBK at once.
            if (read == -1){
                return charset;
            }
            if (first3Bytes[0] == (byte) 0xFF && first3Bytes[1] == (byte) 0xFE) {
                charset = "UTF-16LE";
                checked = true;
            } else if (first3Bytes[0] == (byte) 0xFE && first3Bytes[1] == (byte) 0xFF) {
                charset = "UTF-16BE";
                checked = true;
            } else if (first3Bytes[0] == (byte) 0xEF && first3Bytes[1] == (byte) 0xBB
                    && first3Bytes[2] == (byte) 0xBF) {
                charset = "UTF-8";
                checked = true;
            }
            bis.reset();
            if (!checked) {
                while ((read = bis.read()) != -1) {
                    // Lead bytes of four-byte UTF-8 sequences end the scan without changing the
                    // charset.
                    if (read >= 0xF0) {
                        break;
                    }
                    // A continuation byte with no lead byte before it cannot be UTF-8, so the scan
                    // ends.
                    if (0x80 <= read && read <= 0xBF) {
                        break;
                    }
                    // A two-byte lead followed by a continuation byte is consistent with UTF-8 but
                    // does not decide it; the scan continues.
                    if (0xC0 <= read && read <= 0xDF) {
                        read = bis.read();
                        if (0x80 <= read && read <= 0xBF) {
                            continue;
                        } else {
                            break;
                        }
                    } else if (0xE0 <= read && read <= 0xEF) {//也有可能出错，但是几率较小
                        read = bis.read();
                        if (0x80 <= read && read <= 0xBF) {
                            read = bis.read();
                            if (0x80 <= read && read <= 0xBF) {
                                charset = "UTF-8";
                                break;
                            } else break;
                        } else break;
                    }
                }
            }
            bis.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return charset;
    }

    /**
     * Returns the percent that fits an image's width into an A6 page width less 30 points, rounded
     * to a whole number. A6 is 297 points wide, so a width of 534 gives 267 / 534 * 100 = 50. The
     * result is based on A6, not on the generated page size.
     */
    private static float getImageScale(float width){
        float scalePercent;
        scalePercent = Math.round((PageSize.A6.getWidth() - 30) / width * 100);
        return scalePercent;
    }

    /**
     * Like the other is*File checks, this is a case-insensitive suffix test that returns false for
     * null or empty paths.
     */
    public static boolean isExcelFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        } else {
            String lowerPath = path.toLowerCase();
            return lowerPath.endsWith(".xls") || lowerPath.endsWith(".xlsx");
        }
    }

    public static boolean isPdfFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        } else {
            String lowerPath = path.toLowerCase();
            return lowerPath.endsWith(".pdf");
        }
    }

    public static boolean isPowerPointFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        } else {
            return isPptFile(path) || isPptxFile(path);
        }
    }

    public static boolean isPptFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        } else {
            String lowerPath = path.toLowerCase();
            return lowerPath.endsWith(".ppt");
        }
    }

    public static boolean isPptxFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        } else {
            String lowerPath = path.toLowerCase();
            return lowerPath.endsWith(".pptx");
        }
    }

    /**
     * Returns true for any path that is not a .pdf and also whenever PdfHelper throws. It returns
     * false only when PdfHelper reports that a password is needed and rejects the given one.
     */
    public static boolean checkPdfPassword(@Nullable String password, String path){
        if(!isPdfFile(path)) {
            LogUtils.e("do not need password");
            return true;
        }

        try{
            PdfHelper pdfHelper = new PdfHelper(BaseApplication.getInstance(), path);
            boolean isCorrect = !pdfHelper.needPassword() || pdfHelper.isPasswordCorrect(password);
            // closePdf is only reached when both checks above return without throwing.
            pdfHelper.closePdf();
            return isCorrect;
        } catch (Exception e) {
            LogUtils.d("isPdfPasswordCorrect: ", e);
        }

        return true;
    }

    public static boolean isTxtFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        } else {
            String lowerPath = path.toLowerCase();
            return lowerPath.endsWith(".txt");
        }
    }

    public static boolean isWordFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        } else {
            return isDocFile(path) || isDocxFile(path);
        }
    }

    public static boolean isDocFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        } else {
            String lowerPath = path.toLowerCase();
            return lowerPath.endsWith(".doc");
        }
    }

    public static boolean isDocxFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        } else {
            String lowerPath = path.toLowerCase();
            return lowerPath.endsWith(".docx");
        }
    }

    /**
     * Unlike isTxtFile, this suffix test is case-sensitive, so "A.TXT" returns "". The file is
     * opened twice, once by detectCharset and once here. Each line is appended with "\n", so
     * "\r\n" endings become "\n" and the text always ends with a newline when it has any line.
     */
    public static String readTxtFile(File file) throws IOException {
        String filePath = file.getPath();
        if (!filePath.endsWith(".txt")) {
            return "";
        }

        StringBuffer sb = new StringBuffer();
        FileInputStream fileInputStream = new FileInputStream(file);
        // The charset comes from detectCharset, so a file without a byte-order mark and without a
        // three-byte UTF-8 sequence is decoded as GBK.
        InputStreamReader inputStreamReader = new InputStreamReader(fileInputStream, detectCharset(file));
        BufferedReader br = new BufferedReader(inputStreamReader);
        String line;
        while ((line = br.readLine()) != null) {
            sb.append(line);
            sb.append("\n");
        }
        br.close();
        inputStreamReader.close();
        fileInputStream.close();

        return sb.toString();
    }

    /**
     * Reads a binary .doc with HWPF and writes it paragraph by paragraph. Each paragraph's text is
     * collected into one string and written in a single font. Pictures are added to the document
     * as soon as their run is met, while the text is only written after the paragraph's last run,
     * so a paragraph's pictures appear before its text. fontScale is not clamped here; the only
     * caller shown, convertDocxToPdf, clamps it first.
     */
    private static String convertDocToPdf(String path, float fontScale, float pageRatio) {
        RectangleReadOnly rectSize = new RectangleReadOnly(DefaultValues.getTotalCapacity(), DefaultValues.getTotalCapacity() / pageRatio);
        int minFontSize = DefaultValues.getDefaultLimit();
        File pdfFile = new File(AppConstants.StoragePaths.tempPdfPath);
        try {
            if (!pdfFile.exists()) {
                File parentFile = pdfFile.getParentFile();
                if (parentFile != null) {
                    parentFile.mkdirs();
                }
                boolean created = pdfFile.createNewFile();
                if (!created) {
                    return "";
                }
            }

            FileOutputStream out = new FileOutputStream(pdfFile);
            Document document = new Document(rectSize);
            document.setMargins(0.0f, 0.0f, 0.0f, 0.0f);
            PdfWriter.getInstance(document, out);
            document.open();
            BaseFont bf = BaseFont.createFont(getFontFile().getPath(), BaseFont.IDENTITY_H, true);
            Font font = new Font(bf);
            font.setSize(minFontSize * fontScale);

            // The second argument opens the file system read-only, so the source .doc is not
            // modified.
            POIFSFileSystem pfs = new POIFSFileSystem(new File(path), true);

            HWPFDocument hwpfDocument = new HWPFDocument(pfs);
            Range range = hwpfDocument.getRange();
            PicturesTable picturesTable = hwpfDocument.getPicturesTable();
            List<Picture> pictures = picturesTable.getAllPictures();

            int paragraphNum = range.numParagraphs();
            // Pictures are matched to runs by position: the n-th picture run gets the n-th entry
            // of getAllPictures().
            int pictureIndex = 0; // 图片编号

            for (int num = 0; num < paragraphNum; num++) {
                StringBuffer paragraphStr = new StringBuffer(); // 存放Word中每段的文本及图片信息

                Range paragraphRange = range.getParagraph(num);
                int runs = paragraphRange.numCharacterRuns(); // 获取每段中的文本节点数
                for (int runNum = 0; runNum < runs; runNum++) {
                    CharacterRun run = paragraphRange.getCharacterRun(runNum);
                    // A run that the picture table reports as holding a picture is treated as a
                    // picture slot rather than text. Its text is skipped, and the next unused entry
                    // of the document's picture table is drawn here.
                    if (picturesTable.hasPicture(run)) {
                        if (pictureIndex < pictures.size()) {
                            // 取出图片
                            Picture picture = pictures.get(pictureIndex);
                            byte[] pictureData = picture.getContent();
                            Bitmap pictureBitmap = BitmapFactory.decodeByteArray(pictureData, 0, pictureData.length);
                            // Android's decoder is used only to check the bytes and read the pixel
                            // width. If it returns null, the picture is not added and the next
                            // slot moves on to the following table entry.
                            if (pictureBitmap != null) {
                                Image image = Image.getInstance(pictureData);
                                float width = pictureBitmap.getWidth();
                                // Only pictures wider than 400 pixels are scaled; a 534-pixel
                                // picture is drawn at 50 percent, and narrower ones keep their
                                // natural size.
                                if (width > 400) {
                                    float scalePercent = getImageScale(width);
                                    image.scalePercent(scalePercent);
                                }
                                document.add(image);
                            }
                            pictureIndex++;
                        }
                        continue;
                    }
                    // 获取文本内容
                    String runText = run.text();
                    if (runText != null) {
                        paragraphStr.append(runText);
                    }
                }
                String paragraphText = paragraphStr.toString();
                // An empty paragraph is replaced by a single space so it still becomes a line in
                // the PDF instead of vanishing.
                if (TextUtils.isEmpty(paragraphText)) {
                    paragraphText = " ";
                }
                Paragraph paragraph = new Paragraph(paragraphText, font);
                document.add(paragraph);
            }

            document.close();
        } catch (IOException | DocumentException e) {
            e.printStackTrace();
        }
        return pdfFile.getPath();
    }

    /**
     * Reads a .docx with XWPF, keeping each run's size and bold/italic style on one shared Font
     * object. Each paragraph's text is written with the settings left by its last run. The output
     * file is opened before the format check, so the fallback to convertDocToPdf rewrites that
     * same file from the start.
     */
    private static String convertDocxToPdf(String path, float fontScale, float pageRatio) {
        if (fontScale <= 0) {
            fontScale = 0.1f;
        }
        RectangleReadOnly rectSize = new RectangleReadOnly(DefaultValues.getTotalCapacity(), DefaultValues.getTotalCapacity() / pageRatio);
        int minFontSize = DefaultValues.getDefaultLimit();
        // 生成的pdf文件
        File pdfFile = new File(AppConstants.StoragePaths.tempPdfPath);

        // The zip handle is kept outside the try so the finally block can close it on every exit.
        ZipFile xlsxFile = null;
        try{
            if (!pdfFile.exists()) {
                File parentFile = pdfFile.getParentFile();
                if (parentFile != null) {
                    parentFile.mkdirs();
                }
                boolean created = pdfFile.createNewFile();
                if (!created) {
                    return "";
                }
            }

            FileOutputStream out = new FileOutputStream(pdfFile);
            Document document = new Document(rectSize);
            document.setMargins(0.0f, 0.0f, 0.0f, 0.0f);
            PdfWriter.getInstance(document, out);
            document.open();
            BaseFont bf = BaseFont.createFont(getFontFile().getPath() , BaseFont.IDENTITY_H, true);
            Font font = new Font(bf);


            File excelFile = new File(path);
            File tempFile = new File(excelFile.getPath());
            xlsxFile = new ZipFile(tempFile);
            // A .docx is a zip containing word/document.xml; a zip without that entry is handed to
            // the .doc converter.
            ZipEntry wordEntry = xlsxFile.getEntry("word/document.xml");
            if (wordEntry == null){
                xlsxFile.close();
                return convertDocToPdf(path, fontScale, pageRatio);
            }
            xlsxFile.close();

            FileInputStream fs = new FileInputStream(excelFile);
            XWPFDocument wwd = new XWPFDocument(fs);

            for (XWPFParagraph paragraph : wwd.getParagraphs()) {
                StringBuffer paragraphStr = new StringBuffer();
                for (XWPFRun run : paragraph.getRuns()) {
                    CTR ctr = run.getCTR();

                    // sizeOfTArray is the number of text elements in the run, used as the upper
                    // bound for run.getText(index).
                    int textLength = 0;
                    if (ctr != null) {
                        textLength = ctr.sizeOfTArray();
                    }

                    String text = "";
                    // Every text element of the run is read in order and joined; a run without
                    // text elements contributes "".
                    for (int start = 0; start < textLength; start++) {
                        // 取这一run的文字内容
                        String part = run.getText(start);
                        if (part != null) {
                            text += part;
                        }
                    }


                    TextModel textModel = new TextModel();
                    textModel.setText(text);
                    textModel.setBold(run.isBold());
                    textModel.setItalic(run.isItalic());
                    // Color and font name are recorded on the model, but only the size and the
                    // bold and italic flags are applied to the PDF font below.
                    textModel.setColor(run.getColor());
                    // Runs without an explicit size report a negative value from POI, so they and
                    // any size below the limit are raised to it. With a limit of 10, sizes -1 and
                    // 8 both become 10, and with fontScale 1.5 that is 15.
                    int fontSize = run.getFontSize();
                    if (fontSize < minFontSize){
                        fontSize = minFontSize;
                    }
                    textModel.setFontSize(fontSize * fontScale);
                    textModel.setFontName(run.getFontName());

                    font.setSize(textModel.getFontSize());
                    int fontStyle = Font.NORMAL;
                    // The flags are OR-ed, so a bold italic run gets Font.BOLD | Font.ITALIC.
                    fontStyle = fontStyle | (textModel.isBold() ? Font.BOLD : Font.NORMAL);
                    fontStyle = fontStyle | (textModel.isItalic() ? Font.ITALIC : Font.NORMAL);
                    font.setStyle(fontStyle);

                    // 得到该段内字符
                    if (text != null) {
                        paragraphStr.append(text);
                    }

                    List<XWPFPicture> pictures = run.getEmbeddedPictures();

                    if (pictures != null && pictures.size() > 0) {
                        // Logs the run's text position only while debugging picture placement; it
                        // does not affect the output.
                        Log.d(logTag, "position = " + run.getTextPosition());
                        for (XWPFPicture pictureEntity : pictures) {
                            // 如果上一段有文字，则先添加段落（不添加的话文字会跑到图片后面）
                            if (!TextUtils.isEmpty(paragraphStr.toString())) {
                                Paragraph pdfParagraph = new Paragraph(paragraphStr.toString(), font);
                                document.add(pdfParagraph);
                                paragraphStr.delete(0, paragraphStr.length());
                            }
                            // Null pictures, missing picture data and null byte arrays are
                            // skipped, but any text collected so far was already written by the
                            // block above.
                            if (pictureEntity == null) {
                                continue;
                            }

                            if (pictureEntity.getPictureData() == null) {
                                continue;
                            }

                            byte[] bytes = pictureEntity.getPictureData().getData();

                            if (bytes == null) {
                                continue;
                            }

                            Image image = Image.getInstance(bytes);

                            if (image == null) {
                                continue;
                            }

                            // Here the width comes from the PDF Image rather than Android's
                            // decoder.
                            float width = image.getWidth();
                            // 宽度不小于200的图片按页宽缩放
                            if (image.getWidth() >= 200) {
                                float scalePercent = getImageScale(width);
                                image.scalePercent(scalePercent);
                            }

                            document.add(image);
                        }
                    }
                }
                // Text collected after the paragraph's last picture, or for a paragraph without
                // pictures, is written here.
                String paragraphText = paragraphStr.toString();
                if (TextUtils.isEmpty(paragraphText)) {
                    paragraphText = " ";
                }
                Paragraph pdfParagraph = new Paragraph(paragraphText, font);
                document.add(pdfParagraph);
            }

            document.close();
        } catch (IOException e) {
            e.printStackTrace();
            // A ZipException means the file is not a zip at all, as with a binary .doc, so it is
            // converted as .doc. Other IOExceptions are printed and the output path is still
            // returned.
            if (e instanceof ZipException) {
                // 不是压缩文件，继续按doc转pdf走
                return convertDocToPdf(path, fontScale, pageRatio);
            }
        } catch (Throwable throwable){
            // This branch catches everything else, including DocumentException and runtime errors
            // from POI. It prints the error and falls through to return the path.
            if (throwable instanceof DocumentException){
                LogUtils.e("-->DocumentException");
            }
            throwable.printStackTrace();
        } finally {
            // This closes the zip on paths where an exception happened before either explicit
            // close above.
            if (xlsxFile != null) {
                try {
                    xlsxFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return pdfFile.getPath();
    }
}
