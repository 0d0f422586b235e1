/*
 * Downloads licence files from the server, turns the first page of each into a PNG preview, and
 * moves the local copies between encrypted and decrypted form. The main path starts at
 * downloadFor3070: the body is saved and renamed with its type, then loadResponse runs. For types
 * 1 and 2 it adds an offline annotation or seal, for type 3 it decrypts, and then it checks or
 * encrypts the file. It ends in updateImg, which decrypts again into a scratch folder and cuts the
 * preview. SanxinConstant.currentType and isLeaveLogin steer every branch, and showLoading,
 * dismissLoading and downloadFor3070Success go out on LiveEventBus. FileUtils.tmp is one scratch
 * folder that many steps empty with deleteAllInDir, so overlapping calls can remove each other's
 * files there.
 */
package com.melletro.app.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.pdf.PdfRenderer;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.util.Base64;
import android.util.Log;
import android.widget.ImageView;

import com.artifex.mupdf.fitz.Document;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.db.DownloadManager;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.nisc.Olym_Cipher_SecurityEngine;
import com.nisc.api.SecEngineException;
import com.melletro.app.App;
import com.melletro.app.SanxinConstant;
import com.melletro.app.manager.AccountManagerInstance;
import com.melletro.app.module.cert.note.XmlUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.vudroid.pdfdroid.codec.PdfContext;
import org.vudroid.pdfdroid.codec.PdfDocument;
import org.vudroid.pdfdroid.codec.PdfPage;

/**
 * Holds only static members, so every caller shares the two handlers and the same scratch and
 * image folders.
 */
public class FileDownUtils {

    /**
     * Posts work back to the main thread, where ImageView updates must happen.
     */
    private static Handler mUiHandler = new Handler(Looper.getMainLooper());
    /**
     * Feeds one background thread, so preview jobs posted here run one at a time in the order they
     * were posted.
     */
    private static Handler mHandler;

    static {
        // The thread is started once when the class loads and is never quit, so it lives as long
        // as the process.
        HandlerThread handlerThread = new HandlerThread("util_thread_in_helper");
        handlerThread.setPriority(Thread.MAX_PRIORITY);
        handlerThread.start();
        mHandler = new Handler(handlerThread.getLooper());
    }

    /**
     * Renders one page of a PDF with the vudroid codec at the page's own width and height. Any
     * failure, including a page index out of range, returns null instead of throwing.
     */
    public static Bitmap getPdfBitmap(String filePath, int pageIndex) {
        try {
            PdfContext pdfContext = new PdfContext();
            PdfDocument pdfDoucument = (PdfDocument) pdfContext.openDocument(filePath);
            PdfPage page = (PdfPage) pdfDoucument.getPage(pageIndex);
            // Left and top stay 0, so the slice runs from 0 to 1 on both axes, which is the whole
            // page in the codec's fractional bounds.
            RectF rectF = new RectF();
            rectF.bottom = 1;
            rectF.right = 1;
            Bitmap bitmap = page.renderBitmap(page.getWidth(), page.getHeight(), rectF);
            return bitmap;
        } catch (Exception e) {
            // rendering failed, fall through to null
        }
        return null;
    }

    /**
     * Does nothing when no file for the code is in the download folder. Otherwise it goes straight
     * to the preview step without any network call.
     */
    public static void loadLocalFiles(String licenceCode) {
        String downPath = FileUtils.getDownUrl();
        if (FileUtils.contaninFile(downPath, licenceCode)) {
            //本地图片存在  做推送处理
            updateImg(licenceCode);
        }
    }

    /**
     * isTmp picks detailkbn "0" when true and "6" when false. All other request fields are the
     * same for both.
     */
    public static void downloadFor3070(String id, String licenceCode, boolean isTmp,String accountCd) {
        String downPath = FileUtils.getDownUrl();
        File folder = new File(downPath);
        // When the download folder is missing, the existence check below looks in notePath
        // instead. The download itself still targets getDownUrl().
        if(!folder.exists()){
            downPath = FileUtils.notePath;
        }

        // A local copy ends the method here, so a licence is only fetched when no file for its
        // code is found.
        if (FileUtils.contaninFile(downPath, licenceCode)) {
            //本地图片存在  做推送处理
            updateImg(licenceCode);

            return;
        }
        // In leave-login mode there is no network step. Only the local check above can refresh the
        // preview.
        if(SanxinConstant.isLeaveLogin){
            return;
        }
        // The request is started inside subscribe. The Observable completes only after
        // loadResponse has returned, and it errors with OkGo's exception.
        Observable.create(new ObservableOnSubscribe<Progress>() {
            @Override
            public void subscribe(ObservableEmitter<Progress> emitter) throws Exception {
                // Each showLoading needs a matching dismissLoading. onError posts it; on success
                // loadResponse does, after its check or encryption, or when OFD signing fails.
                LiveEventBus.get("showLoading").post("");
                // filekbn is put three times with the same value "SYS". The last put wins, so the
                // JSON carries a single filekbn.
                Map map = new HashMap();
                map.put("fileid", id);
                map.put("accountCd", accountCd);
                map.put("filekbn", "SYS");
                map.put("useFor", "mobile");
                if (isTmp) {
                    map.put("filekbn", "SYS");
                    map.put("detailkbn", "0");
                } else {
                    map.put("filekbn", "SYS");
                    map.put("detailkbn", "6");
                }
                // Sends token, next and a JSON param string as form fields. For example, id "A1",
                // account "U9" and isTmp true give a param with fileid A1, accountCd U9, filekbn
                // SYS, useFor mobile and detailkbn 0.
                PostRequest<File> postRequest = OkGo.<File>post(SanxinConstant.HOST + "K80/RL03070000").params("token", AccountManagerInstance.getInstance().getToken()).params("next", "222").params("param", new JSONObject(map).toString());
                // The body is saved as licenceCode inside getDownUrl(), renamed with its type, and
                // loadResponse finishes before the emitter completes.
                postRequest.execute(new FileCallback(FileUtils.getDownUrl(), licenceCode) {
                    @Override
                    public void onSuccess(Response<File> response) {
                        // saved under the bare licence code: the steps below read it with its type
                        response.body().renameTo(new File(response.body().getPath() + "." + FileUtils.getFileTypeByname(FileUtils.getDownUrl(), licenceCode)));
                        loadResponse(licenceCode);
                        emitter.onComplete();
                    }

                    @Override
                    public void onError(Response<File> response) {
                        LiveEventBus.get("dismissLoading").post("");
                        emitter.onError(response.getException());
                    }

                    @Override
                    public void downloadProgress(Progress progress) {
                        // Progress events reach the observer below, which ignores them. The stream
                        // is kept for its error path.
                        emitter.onNext(progress);
                    }
                });
            }
        }).doOnSubscribe(new Consumer<Disposable>() {
            @Override
            public void accept(Disposable disposable) throws Exception {

            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Progress>() {

            // Only the stack trace is printed here. dismissLoading was already posted in the
            // callback's onError.
            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onNext(Progress progress) {
            }

            @Override
            public void onSubscribe(Disposable d) {
            }
        });
    }

    /**
     * Prepares a freshly downloaded licence. Types 1 and 2 first get an annotated or sealed copy
     * under leaveNotePath. Type 3 is decrypted in place. Every type then has its downloaded file
     * checked or encrypted before the preview step. Each return path posts dismissLoading.
     */
    private static void loadResponse(String licenceCode) {
        if (SanxinConstant.currentType == 1 || SanxinConstant.currentType == 2) {
            boolean signFlag = false;
            // 1 stands for "not annotated". Only a PDF whose deriveByModify returns 0 reaches the
            // PDF preview block below.
            int deriveResult = 1;
            // The scratch folder is emptied first so the copy below is the only file in it.
            com.blankj.utilcode.util.FileUtils.deleteAllInDir(FileUtils.tmp);
            String fileName = FileUtils.getDownUrl() + licenceCode;
            String fileType = FileUtils.getFileTypeByname(FileUtils.getDownUrl(), licenceCode);
            fileName = fileName + "." + fileType;
            String desFileName = FileUtils.tmp + licenceCode + "." + fileType;
            // The annotation works on the scratch copy, so the downloaded file is left as it was
            // for the decrypt and encrypt steps that follow.
            com.blankj.utilcode.util.FileUtils.copy(fileName, desFileName);
            if ("pdf".equals(fileType)) {
                //加注
                deriveResult = Document.deriveByModify("8|" + AccountManagerInstance.getInstance().getAccountInfo().getAccountHash() + "_SM2", desFileName, "离线加注本仅限离线递交使用", XmlUtils.genXmlForLeave(), "#ff0000", (float) 0.4, 0);
            } else if ("ofd".equals(fileType)) {
                //签章
                try {
                    // If the OFD cannot be opened or sealed, dismissLoading is posted and the
                    // method returns early. Type 1 and 2 files then skip the check and encrypt
                    // steps and the preview.
                    com.dorvador.ofdview.document.Document d = com.dorvador.ofdview.document.Document.open(new File(desFileName), null);
                    signFlag = d.signatureSign("Center", "Center", "离线加注本仅限离线递交使用", null, "#ff0000", 40, Base64.encodeToString(XmlUtils.genXmlForLeave().getBytes(), Base64.DEFAULT), SanxinConstant.ofdOes, SanxinConstant.ofdKey, SanxinConstant.ofdPassword);
                } catch (Exception e) {
                    LiveEventBus.get("dismissLoading").post("");
                    return;
                }
            }

            // Runs for every file type, including ones that are neither pdf nor ofd. In that case
            // the plain copy is stored under leaveNotePath unchanged.
            com.blankj.utilcode.util.FileUtils.copy(desFileName, FileUtils.leaveNotePath + licenceCode + "." + fileType);
            com.blankj.utilcode.util.FileUtils.deleteAllInDir(FileUtils.tmp);

            // signFlag is only true after a successful OFD seal, so only sealed OFDs get a PNG in
            // leaveNotePathImg.
            if (signFlag) {
                com.dorvador.ofdview.document.Document d = com.dorvador.ofdview.document.Document.open(new File(FileUtils.leaveNotePath + licenceCode + "." + fileType), null);
                d.exportPictuare(FileUtils.leaveNotePathImg, licenceCode + ".png", "PNG", null, false, 150, 100, 0, 0);

            }
            if (deriveResult == 0) {
                com.blankj.utilcode.util.FileUtils.copy(desFileName, FileUtils.leaveNotePath + licenceCode + "." + fileType);
                com.blankj.utilcode.util.FileUtils.deleteAllInDir(FileUtils.tmp);
                File dstPdfFile = new File(FileUtils.leaveNotePath + licenceCode + "." + fileType);
                // The whole file is read into one array sized from File.length, cast to int. If
                // the open fails, the array stays zero-filled and is still passed to getImage.
                byte[] pdfDataDecrypt = new byte[(Long.valueOf(dstPdfFile.length()).intValue())];
                try {
                    FileInputStream fis = new FileInputStream(dstPdfFile);
                    fis.read(pdfDataDecrypt);
                    fis.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // getImage returns 0 when it wrote the PNG to leaveNotePathImg. Any other value
                // leads to the vudroid fallback, whose bitmap is saved under FileUtils.img
                // instead.
                int ret = Document.getImage(pdfDataDecrypt, 0, 0, 100, FileUtils.leaveNotePathImg + licenceCode + ".png");
                //切图 保存位图
                if (ret != 0) {
                    Bitmap bitmap = getPdfBitmap(FileUtils.leaveNotePath + licenceCode + "." + fileType, 0);
                    if (bitmap != null) {
                        saveBitmap(bitmap, FileUtils.img + licenceCode + ".png");
                    }
                }
            }

        }

        // This step runs for every currentType. fileType is read again here because the variable
        // above is scoped to the type 1 and 2 block.
        com.blankj.utilcode.util.FileUtils.deleteAllInDir(FileUtils.tmp);
        String fileType = FileUtils.getFileTypeByname(FileUtils.getDownUrl(), licenceCode);
        //解密
        Olym_Cipher_SecurityEngine gInstance = Olym_Cipher_SecurityEngine.getInstance();
        // Decrypts into tmp. If decryption fails, a toast is shown and the raw file is copied
        // instead, so the steps below always find a file in tmp. The original is then replaced by
        // the tmp copy, and the tmp copy is deleted.
        if (SanxinConstant.currentType == 3) {
            try {
                gInstance.decryptP7File(FileUtils.downZhengbenPdfPath + licenceCode + "." + fileType, FileUtils.tmp + licenceCode + "." + fileType);
            } catch (SecEngineException e) {
                e.printStackTrace();
                App.Companion.toast("解密SDK解密失败" + e.getMessage());
                com.blankj.utilcode.util.FileUtils.copy(FileUtils.downZhengbenPdfPath + licenceCode + "." + fileType, FileUtils.tmp + licenceCode + "." + fileType);
            }
            com.blankj.utilcode.util.FileUtils.delete(FileUtils.downZhengbenPdfPath + licenceCode + "." + fileType);
            com.blankj.utilcode.util.FileUtils.copy(FileUtils.tmp + licenceCode + "." + fileType, FileUtils.downZhengbenPdfPath + licenceCode + "." + fileType);
            com.blankj.utilcode.util.FileUtils.delete(FileUtils.tmp + licenceCode + "." + fileType);
        }

        //加密
        String accountHash = AccountManagerInstance.getInstance().getAccountInfo().getAccountHash();
        // path feeds only the encryption source. p7CheckFile below always looks at the
        // downZhengbenPdfPath location.
        String path = FileUtils.downZhengbenPdfPath + licenceCode + "." + fileType;
        File file = new File(path);
        //兼容不会错误
        try {
            // Falls back to notePath when the file is not under downZhengbenPdfPath, so a licence
            // stored there can still be encrypted.
            if (!file.exists()) {
                path = FileUtils.notePath + licenceCode + "." + fileType;
            }
            // A passing check goes straight to the preview. When it throws, the file is encrypted
            // for the account hash, which is passed as both hash arguments, into tmp. That result
            // is then copied over the downZhengbenPdfPath file.
            gInstance.p7CheckFile(FileUtils.downZhengbenPdfPath + licenceCode + "." + fileType);
            updateImg(licenceCode);
            LiveEventBus.get("dismissLoading").post("");
        } catch (SecEngineException e) {
            e.printStackTrace();
            //检查不匹配 做加密操作
            try {
                gInstance.encryptP7FileEx(accountHash, accountHash, path, FileUtils.tmp + licenceCode + "." + fileType);
                com.blankj.utilcode.util.FileUtils.copy(FileUtils.tmp + licenceCode + "." + fileType, FileUtils.downZhengbenPdfPath + licenceCode + "." + fileType);
                updateImg(licenceCode);
                LiveEventBus.get("dismissLoading").post("");
            } catch (SecEngineException e1) {
                // If encryption fails, the preview is still attempted when the source file exists.
                // dismissLoading is posted either way so the loading indicator closes.
                if (new File(path).exists()) {
                    updateImg(licenceCode);
                }
                LiveEventBus.get("dismissLoading").post("");
            }
        }

    }

    /**
     * Builds the preview on the background thread and posts the bitmap to the main thread. A null
     * bitmap leaves the ImageView as it was. getLicenceImage returns null when a PNG for the code
     * already exists.
     */
    private static void loadImageForImageView(String licenceCode, ImageView imageView) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                final Bitmap bmp = getLicenceImage(licenceCode);
                if (bmp != null) {
                    mUiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            imageView.setImageBitmap(bmp);
                        }
                    });
                }
            }
        });
    }

    /**
     * Takes the same steps as loadResponse but posts no loading events and shows no toast on
     * decrypt failure. It always encrypts without a prior check, and on success it fills the given
     * ImageView instead of calling updateImg.
     */
    private static void parseResponse(String licenceCode, ImageView imageView) {
        if (SanxinConstant.currentType == 1 || SanxinConstant.currentType == 2) {
            boolean signFlag = false;
            int deriveResult = 1;
            com.blankj.utilcode.util.FileUtils.deleteAllInDir(FileUtils.tmp);
            String fileName = FileUtils.getDownUrl() + licenceCode;
            String fileType = FileUtils.getFileTypeByname(FileUtils.getDownUrl(), licenceCode);
            fileName = fileName + "." + fileType;
            String desFileName = FileUtils.tmp + licenceCode + "." + fileType;
            com.blankj.utilcode.util.FileUtils.copy(fileName, desFileName);
            if ("pdf".equals(fileType)) {
                //加注
                deriveResult = Document.deriveByModify("8|" + AccountManagerInstance.getInstance().getAccountInfo().getAccountHash() + "_SM2", desFileName, "离线加注本仅限离线递交使用", XmlUtils.genXmlForLeave(), "#ff0000", (float) 0.4, 0);
            } else if ("ofd".equals(fileType)) {
                //签章
                try {
                    com.dorvador.ofdview.document.Document d = com.dorvador.ofdview.document.Document.open(new File(desFileName), null);
                    signFlag = d.signatureSign("Center", "Center", "离线加注本仅限离线递交使用", null, "#ff0000", 40, Base64.encodeToString(XmlUtils.genXmlForLeave().getBytes(), Base64.DEFAULT), SanxinConstant.ofdOes, SanxinConstant.ofdKey, SanxinConstant.ofdPassword);
                } catch (Exception e) {
                    // A failed OFD seal returns here without posting dismissLoading.
                    return;
                }
            }

            com.blankj.utilcode.util.FileUtils.copy(desFileName, FileUtils.leaveNotePath + licenceCode + "." + fileType);
            com.blankj.utilcode.util.FileUtils.deleteAllInDir(FileUtils.tmp);

            if (signFlag) {
                com.dorvador.ofdview.document.Document d = com.dorvador.ofdview.document.Document.open(new File(FileUtils.leaveNotePath + licenceCode + "." + fileType), null);
                d.exportPictuare(FileUtils.leaveNotePathImg, licenceCode + ".png", "PNG", null, false, 150, 100, 0, 0);

            }
            if (deriveResult == 0) {
                com.blankj.utilcode.util.FileUtils.copy(desFileName, FileUtils.leaveNotePath + licenceCode + "." + fileType);
                com.blankj.utilcode.util.FileUtils.deleteAllInDir(FileUtils.tmp);
                File dstPdfFile = new File(FileUtils.leaveNotePath + licenceCode + "." + fileType);
                byte[] pdfDataDecrypt = new byte[(Long.valueOf(dstPdfFile.length()).intValue())];
                try {
                    FileInputStream fis = new FileInputStream(dstPdfFile);
                    fis.read(pdfDataDecrypt);
                    fis.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                int ret = Document.getImage(pdfDataDecrypt, 0, 0, 100, FileUtils.leaveNotePathImg + licenceCode + ".png");
                //切图 保存位图
                if (ret != 0) {
                    Bitmap bitmap = getPdfBitmap(FileUtils.leaveNotePath + licenceCode + "." + fileType, 0);
                    if (bitmap != null) {
                        saveBitmap(bitmap, FileUtils.img + licenceCode + ".png");
                    }
                }
            }

        }

        com.blankj.utilcode.util.FileUtils.deleteAllInDir(FileUtils.tmp);
        String fileType = FileUtils.getFileTypeByname(FileUtils.getDownUrl(), licenceCode);
        //解密
        Olym_Cipher_SecurityEngine gInstance = Olym_Cipher_SecurityEngine.getInstance();
        if (SanxinConstant.currentType == 3) {
            try {
                gInstance.decryptP7File(FileUtils.downZhengbenPdfPath + licenceCode + "." + fileType, FileUtils.tmp + licenceCode + "." + fileType);
            } catch (SecEngineException e) {
                e.printStackTrace();
                com.blankj.utilcode.util.FileUtils.copy(FileUtils.downZhengbenPdfPath + licenceCode + "." + fileType, FileUtils.tmp + licenceCode + "." + fileType);
            }
            com.blankj.utilcode.util.FileUtils.delete(FileUtils.downZhengbenPdfPath + licenceCode + "." + fileType);
            com.blankj.utilcode.util.FileUtils.copy(FileUtils.tmp + licenceCode + "." + fileType, FileUtils.downZhengbenPdfPath + licenceCode + "." + fileType);
            com.blankj.utilcode.util.FileUtils.delete(FileUtils.tmp + licenceCode + "." + fileType);
        }

        //加密
        String accountHash = AccountManagerInstance.getInstance().getAccountInfo().getAccountHash();
        // An encryption failure only prints the stack trace, so the ImageView is not updated.
        try {
            gInstance.encryptP7FileEx(accountHash, accountHash, FileUtils.downZhengbenPdfPath + licenceCode + "." + fileType, FileUtils.tmp + licenceCode + "." + fileType);
            com.blankj.utilcode.util.FileUtils.copy(FileUtils.tmp + licenceCode + "." + fileType, FileUtils.downZhengbenPdfPath + licenceCode + "." + fileType);
            loadImageForImageView(licenceCode, imageView);
        } catch (SecEngineException e1) {
            e1.printStackTrace();
        }

    }

    /**
     * Makes sure a PNG preview exists in FileUtils.img and posts downloadFor3070Success once one
     * is there. For currentType up to 5 it reads a decrypted copy from tmp, or from tmp2 for PDFs,
     * instead of the download folder. Decryption failures end the method with a toast.
     */
    public static void updateImg(String licenceCode) {
        String srcName = FileUtils.getDownUrl();
        String desName = FileUtils.img;
        //授权都要解密
        if (SanxinConstant.currentType <= 5) {
            // doDecrypt must succeed before anything else happens, even when a preview already
            // exists.
            if (!SignUtils.doDecrypt(licenceCode)) {
                App.Companion.toast("文件解密失败");
                return;
            }
            srcName = FileUtils.tmp;
        }

        List<String> filesNameByCode = new ArrayList<>();
        // Any image whose name matches the code counts as done, so a licence is never cut twice
        // while its PNG remains.
        filesNameByCode = FileUtils.getFilesNameByCode(desName, licenceCode);
        if (filesNameByCode != null && filesNameByCode.size() > 0) {
            //存在图片 不用重复切图
            LiveEventBus.get("downloadFor3070Success").post("");
            return;
        }

        // Empties the whole image folder before cutting, so the folder holds the preview of at
        // most the latest licence.
        com.blankj.utilcode.util.FileUtils.deleteAllInDir(desName);
        String fileType = FileUtils.getFileTypeByname(srcName, licenceCode);
        // OFDs are exported by the OFD library at fixed rendering arguments. Only a true result
        // posts the success event; an exception gives a toast and no event.
        if ("ofd".equals(fileType)) {
            boolean result = false;
            try {
                com.dorvador.ofdview.document.Document d = com.dorvador.ofdview.document.Document.open(new File(srcName + licenceCode + "." + fileType), null);
                result = d.exportPictuare(desName, licenceCode + ".png", "PNG", null, false, 150, 100, 0, 0);
            } catch (Exception e) {
                App.Companion.toast("odf SDK 切图失败" + e.getMessage());
            }
            if (result) {
                //刷新数据
                LiveEventBus.get("downloadFor3070Success").post("");
            }
            return;
        }

        if ("pdf".equals(fileType)) {
            if (SanxinConstant.currentType <= 5) {
                // PDFs need a second decryption with doDecryptForAuth, which leaves its output in
                // tmp2.
                if (!SignUtils.doDecryptForAuth(licenceCode)) {
                    App.Companion.toast("文件解密失败");
                    return;
                }
                srcName = FileUtils.tmp2;
            }
        }


        File dstPdfFile = new File(srcName + licenceCode + "." + fileType);
        // The file is read whole into memory. If the open fails, a zero-filled array of the same
        // length is passed on.
        byte[] pdfDataDecrypt = new byte[(Long.valueOf(dstPdfFile.length()).intValue())];

        try {
            FileInputStream fis = new FileInputStream(dstPdfFile);
            fis.read(pdfDataDecrypt);
            fis.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 0 means the PNG was written. Any other code falls back to the vudroid renderer, and if
        // that also fails the toast shows the code.
        int ret = Document.getImage(pdfDataDecrypt, 0, 0, 100, FileUtils.img + licenceCode + ".png");
        //切图 保存位图
        if (ret == 0) {
            LiveEventBus.get("downloadFor3070Success").post("");
        } else {
            Bitmap bitmap = getPdfBitmap(srcName + licenceCode + "." + fileType, 0);
            if (bitmap != null) {
                saveBitmap(bitmap, FileUtils.img + licenceCode + ".png");
                LiveEventBus.get("downloadFor3070Success").post("");
            } else {
                App.Companion.toast("切图失败" + ret);
            }

        }
    }

    /**
     * mkdir creates only the last folder in the path, so the parent must already exist.
     */
    private static void makeDir(String path) {
        File f = new File(path);
        if (!f.exists()) {
            f.mkdir();
        }
    }

    /**
     * Overwrites any existing file. It always prepares FileUtils.img, whatever folder the given
     * name points to.
     */
    private static void saveBitmap(Bitmap bitmap, String p_strFileName) {
        makeDir(FileUtils.img);
        File f = new File(p_strFileName);
        if (f.exists()) {
            f.delete();
        }
        try {
            FileOutputStream out = null;
            f.createNewFile();
            out = new FileOutputStream(f);
            // The quality value 100 has no effect on PNG output, which is lossless.
            if (bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                out.flush();
                out.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same lookup as updateImg but returns the bitmap. It returns null when decryption fails, when
     * a PNG for the code already exists, or when an OFD export fails. Unlike updateImg, PDFs are
     * read from the first decrypted copy without the tmp2 step.
     */
    public static Bitmap getLicenceImage(String licenceCode) {
        String srcName = FileUtils.getDownUrl();
        String desName = FileUtils.img;
        //授权都要解密
        if (SanxinConstant.currentType <= 5) {
            if (!SignUtils.doDecrypt(licenceCode)) {
                return null;
            }
            srcName = FileUtils.tmp;
        }

        List<String> filesNameByCode = new ArrayList<>();
        filesNameByCode = FileUtils.getFilesNameByCode(desName, licenceCode);
        if (filesNameByCode != null && filesNameByCode.size() > 0) {
            //存在图片
            return null;
        }

        // Clears every earlier preview before cutting this one.
        com.blankj.utilcode.util.FileUtils.deleteAllInDir(desName);
        String fileType = FileUtils.getFileTypeByname(srcName, licenceCode);
        if ("ofd".equals(fileType)) {
            boolean result = false;
            try {
                com.dorvador.ofdview.document.Document d = com.dorvador.ofdview.document.Document.open(new File(srcName + licenceCode + "." + fileType), null);
                result = d.exportPictuare(desName, licenceCode + ".png", "PNG", null, false, 150, 100, 0, 0);
            } catch (Exception e) {
                App.Companion.toast("odf SDK 切图失败" + e.getMessage());
            }
            if (result) {
                return BitmapFactory.decodeFile(FileUtils.img + licenceCode + ".png");
            }

            return null;
        }


        File dstPdfFile = new File(srcName + licenceCode + "." + fileType);
        byte[] pdfDataDecrypt = new byte[(Long.valueOf(dstPdfFile.length()).intValue())];

        try {
            FileInputStream fis = new FileInputStream(dstPdfFile);
            fis.read(pdfDataDecrypt);
            fis.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // On 0 the written PNG is decoded and returned. Otherwise the vudroid bitmap is returned
        // without being saved to disk.
        int ret = Document.getImage(pdfDataDecrypt, 0, 0, 100, FileUtils.img + licenceCode + ".png");
        //切图 保存位图
        if (ret == 0) {
            return BitmapFactory.decodeFile(FileUtils.img + licenceCode + ".png");
        } else {
            Bitmap bitmap = getPdfBitmap(srcName + licenceCode + "." + fileType, 0);
            return bitmap;

        }
    }

    // 把pdf转换成bitmap
    public static ArrayList<Bitmap> pdfToBitmap(String pdfFile) {
        // Renders every page with the platform PdfRenderer. On API levels below 21 the list comes
        // back empty. On an IOException the descriptor and renderer are closed and any pages
        // rendered so far are returned.
        File pdfFileD = new File(pdfFile);
        PdfRenderer renderer = null;
        ParcelFileDescriptor pfDescriptor = null;
        ArrayList<Bitmap> bitmaps = new ArrayList<>();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                pfDescriptor = ParcelFileDescriptor.open(pdfFileD, ParcelFileDescriptor.MODE_READ_ONLY);
                // create a new renderer
                renderer = new PdfRenderer(pfDescriptor);
                // let us just render all pages
                final int pageCount = renderer.getPageCount();
                Log.e("test_sign", "图片de 张数： " + pageCount);
                for (int i = 0; i < pageCount; i++) {
                    PdfRenderer.Page page = renderer.openPage(i);

                    // densityDpi / 72 is integer division, because PDF page sizes are in points of
                    // 1/72 inch. For example, 420 dpi gives a scale of 5, so a 595 by 842 point
                    // page becomes 2975 by 4210 pixels. A density below 72 would give 0 here.
                    int mWidth = (App.Companion.getCONTEXT().getResources().getDisplayMetrics().densityDpi / 72) * page.getWidth();
                    int mHeight = (App.Companion.getCONTEXT().getResources().getDisplayMetrics().densityDpi / 72) * page.getHeight();
                    // Each ARGB_8888 bitmap takes width times height times 4 bytes, and every page
                    // is kept in the list at once.
                    Bitmap bitmap = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.ARGB_8888);
                    Canvas can = new Canvas(bitmap);
                    can.drawColor(Color.WHITE);
                    can.drawBitmap(bitmap, 0, 0, null);

                    Rect mRect = new Rect(0, 0, mWidth, mHeight);
                    // The white fill above shows through wherever the page has no content.
                    page.render(bitmap, mRect, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);

                    bitmaps.add(bitmap);
                    // close the page
                    page.close();

                }
                // close the renderer
                renderer.close();
                return bitmaps;
            } catch (IOException e) {
                if (null != pfDescriptor)
                    try {
                        pfDescriptor.close();
                    } catch (IOException ex) {
                        ex.printStackTrace();
                    }
                if (null != renderer) renderer.close();
                e.printStackTrace();
            }
        }
        return bitmaps;
    }

    /**
     * Shows and then hides the loading indicator around a plain GET. The response file is not used
     * further here.
     */
    public static void getFile(String url) {
        if(SanxinConstant.isLeaveLogin){
            return;
        }
        LiveEventBus.get("showLoading").post("");
        OkGo.<File>get(url).execute(new FileCallback() {
            @Override
            public void onSuccess(Response<File> response) {
                System.out.println("onSuccess");
                LiveEventBus.get("dismissLoading").post("");
            }

            @Override
            public void onError(Response<File> response) {
                System.out.println("onSuccess1");
                LiveEventBus.get("dismissLoading").post("");
            }

            @Override
            public void downloadProgress(Progress progress) {
            }
        });
    }

    /**
     * Requests detailkbn "4" (the moved package, a zip of licence files) to FileCallback's default
     * location and unpacks it into downZhengbenPdfPath. Only success sets FileUtils.isSyncFiles, and
     * leave-login mode skips the request.
     */
    public static void postFile(String id, String accountCd) {
        if(SanxinConstant.isLeaveLogin){
            return;
        }
        LiveEventBus.get("showLoading").post("");
        // The second filekbn put overwrites the first with the same "SYS" value.
        Map map = new HashMap();
        map.put("fileid", id);
        map.put("accountCd", accountCd);
        map.put("filekbn", "SYS");
        map.put("useFor", "mobile");
        map.put("filekbn", "SYS");
        map.put("detailkbn", "4");
        PostRequest<File> postRequest = OkGo.<File>post(SanxinConstant.HOST + "K80/RL03070000").params("token", AccountManagerInstance.getInstance().getToken()).params("next", "222").params("param", new JSONObject(map).toString());

        postRequest.execute(new FileCallback() {
            @Override
            public void onSuccess(Response<File> response) {
                System.out.println("onSuccess");
                try {
                    // onSuccess reaches the isSyncFiles line even when unzipping throws, because
                    // the catch only prints. The zip is deleted only after a successful unzip.
                    com.blankj.utilcode.util.ZipUtils.unzipFile(response.body().getPath(), FileUtils.downZhengbenPdfPath);
                    response.body().delete();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                LiveEventBus.get("dismissLoading").post("");
                FileUtils.isSyncFiles = true;
            }

            @Override
            public void onError(Response<File> response) {
                System.out.println("onSuccess1");
                LiveEventBus.get("dismissLoading").post("");
            }

            @Override
            public void downloadProgress(Progress progress) {
                System.out.println("onSucces2");
            }
        });
    }

    /**
     * Takes OkGo's finished-download records at once (the caller removes them next), then works on
     * a new thread. A record is handled only when its fileName matches exactly one file in
     * downZhengbenPdfPath. That file is renamed to tag plus extension by copy and delete, then
     * encrypted by tag.
     */
    public static void downLoadForAll() {
        // The record list is taken on the calling thread, so records removed right after this call
        // are still processed.
        List<Progress> finished = DownloadManager.getInstance().getFinished();
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (Progress progress : finished) {
                    // Requires exactly one match. Zero or several files under the same name are
                    // left alone.
                    List<String> filesNameByCode = FileUtils.getFilesNameByCode(FileUtils.downZhengbenPdfPath, progress.fileName);
                    if (filesNameByCode != null && filesNameByCode.size() == 1) {
                        //本地存在文件 未加密
                        if (progress.fileName.contains("pdf")) {
                            // contains matches "pdf" or "ofd" anywhere in the name. For example,
                            // fileName "abc.pdf" with tag "L1" is copied to L1.pdf in
                            // downZhengbenPdfPath.
                            com.blankj.utilcode.util.FileUtils.copy(FileUtils.downZhengbenPdfPath + progress.fileName, FileUtils.downZhengbenPdfPath + progress.tag + ".pdf");
                        } else if (progress.fileName.contains("ofd")) {
                            com.blankj.utilcode.util.FileUtils.copy(FileUtils.downZhengbenPdfPath + progress.fileName, FileUtils.downZhengbenPdfPath + progress.tag + ".ofd");
                        }
                        // Runs even when neither extension matched, so in that case the file is
                        // deleted without a renamed copy.
                        com.blankj.utilcode.util.FileUtils.delete(FileUtils.downZhengbenPdfPath + progress.fileName);
                        SignUtils.doEncrypt(progress.tag);
                    }
                }
            }
        }).start();
    }
}
