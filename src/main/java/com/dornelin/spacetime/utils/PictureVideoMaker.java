/*
 * Turns still pictures into numbered JPEG frames and into video. The first two constructors reduce
 * a picture, and optionally a background, to an even-sized 9:16 bitmap. generateAllFrames then
 * runs four stages in a fixed order (scale, crop, slide, wipe), writing frames 1–24, 25–96, 97–216
 * and 217–240 of a 240-frame block chosen by segmentIndex, and each stage posts a message to the
 * handler. The list constructor does all its work at once: it normalises each picture, writes 50
 * numbered copies per segment, and encodes them to mp4 with an EpEditor command, reporting through
 * ProgressListener. blur and applyAlpha turn a single 0–100 value into how hazy and how faint a
 * frame is.
 */
package com.dornelin.spacetime.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Handler;
import android.os.Message;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

import VideoHandle.EpEditor;
import VideoHandle.OnEditorListener;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 图片转视频的帧图片生成工具
 *
 */
public class PictureVideoMaker {
    private Bitmap sourceBitmap;//原图片
    private Bitmap backgroundBitmap;//用作背景的图片
    /**
     * Receives the completion messages. cancel sets it to null, so stages that finish afterwards
     * post nothing.
     */
    private Handler handler;
    private String outputDir;//输出路径
    private int width;
    private int height;
    /**
     * Interrupted by cancel; the constructors create it empty.
     */
    private List<Thread> threads;
    /**
     * The scale and wipe stages each write frameCount frames, crop writes 3× and slide 5×, so one
     * segment is 24+72+120+24 = 240 frames. The fixed 240 in the frame-number formulas relies on
     * this value being 24.
     */
    private int frameCount = 24;//动效帧数的基数
    /**
     * Set to true by the single-picture constructor and false by the background constructor. It
     * selects the scale curve and decides whether the wipe stage draws the background.
     */
    private boolean isForward = true;//是否是顺序
    /**
     * 1-based: segment n writes frames (n-1)*240+1 through n*240. For example, segment 2 writes
     * 241–480.
     */
    private int segmentIndex = 1;//段落的索引
    private Context context;
    private ProgressListener listener;
    /**
     * Filled only by the list constructor, and only for pictures that were decoded and saved; it
     * stays null when none were.
     */
    private List<String> imagePaths;

    /**
     * 基于原图片的构造函数
     *
     * @param context       上下文
     * @param bitmap        原图片
     * @param bitmapPath    原图片的路径
     * @param videoPath     生成图片的存放路径
     * @param handler       通过handler发送已完成消息
     * @param segmentIndex  段落的索引值
     */
    public PictureVideoMaker(Context context, Bitmap bitmap, String bitmapPath, String videoPath,
                             Handler handler, int segmentIndex) {
        this.context = context;
        sourceBitmap = prepareBitmap(bitmap, bitmapPath); //参数是原图片(jpg)的Bitmap实例
        this.outputDir = videoPath;
        this.handler = handler;
        this.segmentIndex = segmentIndex;
        isForward = true; //把是否顺序设置为true
        // Read after prepareBitmap, so every stage crops within the normalised, even-sized
        // picture.
        width = sourceBitmap.getWidth();
        height = sourceBitmap.getHeight();

        if (threads == null) {
            threads = new ArrayList<>();
        }
    }

    /**
     * 根据屏幕宽高比裁剪图片， 并压缩过大的图片
     * @param bitmap 位图
     * @param bitmapPath 位图路径
     * @return 裁剪处理完成的位图
     */
    private Bitmap prepareBitmap(Bitmap bitmap, String bitmapPath) {
        // A null bitmap is returned unchanged.
        if (bitmap == null) {
            return bitmap;
        }
        // 修正照片方向
        bitmap = correctOrientation(bitmap, bitmapPath);
        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();
        logDebug("EditPicture", "----------------------width = " + bitmapWidth);
        logDebug("EditPicture", "----------------------height = " + bitmapHeight);
        // Crops to 9:16 around the centre. For example, 1080×1080 is too wide: the new width is
        // 1080*9/16 = 607 and x = 540 − 303 = 237, which keeps 607×1080.
        if (bitmapWidth * 16 != bitmapHeight * 9) {
            if (bitmapWidth * 16 > bitmapHeight * 9) {// 太宽，裁掉两边的
                bitmap = Bitmap.createBitmap(bitmap, bitmap.getWidth() / 2 - bitmapHeight * 9 / 16 / 2, 0, bitmapHeight * 9 / 16,
                        bitmapHeight);
            } else { // 太长，裁掉上下的
                bitmap = Bitmap.createBitmap(bitmap, 0, bitmap.getHeight() / 2 - bitmapWidth * 16 / 9 / 2, bitmapWidth,
                        bitmapWidth * 16 / 9);
            }
        }
        // 压缩过大的图片
        if (bitmap.getWidth() > 540) {
            // Any picture still wider than 540 is scaled to exactly 540×960. After the crop the
            // ratio is already about 9:16, so this only shrinks it. Continuing the example,
            // 607×1080 becomes 540×960.
            bitmap = Bitmap.createScaledBitmap(bitmap, 540, 960, true);
        }
        // 转换为偶数尺寸
        if (bitmap.getWidth() % 2 != 0 || bitmap.getHeight() % 2 != 0) {
            // Drops one pixel from each odd side, so 405×720 becomes 404×720.
            bitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() % 2 != 0 ? bitmap.getWidth() - 1 : bitmap.getWidth(),
                    bitmap.getHeight() % 2 != 0 ? bitmap.getHeight() - 1 : bitmap.getHeight(), true);
        }
        return bitmap;
    }

    private void logDebug(String tag, String msg) {
        CommonUtils.log(tag, msg);
    }

    /**
     * 生成缩放动效的24帧图片
     */
    private void generateScaleFrames() {
        try {
            // 起始帧号
            int frameNo = 1 + (segmentIndex - 1) * 240;
            // Only the size of the black bitmap matters: each frame draws the shrunken picture
            // centred on it, so the uncovered border stays black.
            int blackBitmapPixels[] = new int[sourceBitmap.getWidth() * sourceBitmap.getHeight()];
            for (int i = 0; i < sourceBitmap.getWidth() * sourceBitmap.getHeight(); i++) {
                blackBitmapPixels[i] = 0xff000000;
            }
            Bitmap blackBitmap = Bitmap.createBitmap(blackBitmapPixels, sourceBitmap.getWidth(), sourceBitmap.getHeight(), Bitmap.Config.RGB_565); //创建一个黑色的位图
            for (float i = 1; i <= frameCount; i++) {
                Bitmap changeSizeBitmap;
                // The forward scale runs from 0.7125 at i=1 to 1.0 at i=24. The reverse scale uses
                // i+12 and runs from about 0.68 to 1.0, following on from the background in the
                // previous segment's wipe stage, which ends at about 0.67.
                if (isForward) {
                    changeSizeBitmap = Bitmap.createScaledBitmap(sourceBitmap,
                            (int) (sourceBitmap.getWidth() * (0.7f + 0.0125f * i)),
                            (int) (sourceBitmap.getHeight() * (0.7f + 0.0125f * i)), true);
                } else {
                    changeSizeBitmap = Bitmap.createScaledBitmap(sourceBitmap,
                            (int) (sourceBitmap.getWidth() * (0.5f + 0.013888889f * (i + 12))),
                            (int) (sourceBitmap.getHeight() * (0.5f + 0.013888889f * (i + 12))), true);
                }
                // The same 0–100 value drives both the blur and the fade. Forward runs (i−1)*4,
                // from 0 to 92; reverse runs 2.78*(12+i), from 36 to 100. For example, at forward
                // i=1 the value is 0, giving blur radius 25 and alpha 0, so the frame is fully
                // black; at i=24 it is 92, giving radius 2 and alpha 234.
                changeSizeBitmap = applyAlpha(blur(context, changeSizeBitmap,
                        (int) (isForward ? (0 + (i - 1) * 4) : (2.7777777f * (12 + i)))),
                        (int) (isForward ? (0 + (i - 1) * 4) : (2.7777777f * (12 + i))));
                logDebug("EditPictureManger", "-----------------------(int) (0 + (i - 1) * (100 / 23)) = "+(int) (0 + (i - 1) * 4));
                // Centres the scaled picture. For example, at a width of 540 and scale 0.7125, the
                // picture is 384 wide and left = 270 − 192 = 78.
                int left = blackBitmap.getWidth() / 2 - changeSizeBitmap.getWidth() / 2;
                int top = blackBitmap.getHeight() / 2 - changeSizeBitmap.getHeight() / 2;
                Bitmap saveBitmap = Bitmap.createBitmap(blackBitmap.getWidth(), blackBitmap.getHeight(), blackBitmap.getConfig());
                Canvas canvas = new Canvas(saveBitmap);
                canvas.drawBitmap(blackBitmap, new Matrix(), null);
                canvas.drawBitmap(changeSizeBitmap, left, top, null);
                // frameNo is incremented after it is used, so the stage writes consecutive file
                // names starting from its start number.
                String imagePath = outputDir + "/" + frameNo++ + ".jpg"; //在新建文件的路径目录下新建一个以帧号的文件名的jpg图片
                logDebug("EditPictureaa","--------------width = "+(0.8f + 0.008333334f * i));
                logDebug("EditPictureaa","--------------i = "+ (30f + (i - 1) * 3f));

                File imageFile = new File(imagePath);//创建图片文件路径
                BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(imageFile));//缓冲输出流
                saveJpeg(saveBitmap, bos);//保存图片到.jpg图片中
                logDebug("EditPicture", "--------------imagePath.exist = " + imageFile.length());
                bos.flush();
                bos.close();
                // 释放内存
                recycleAll(changeSizeBitmap, saveBitmap);
            }
            // Each of the four stages posts its own message, so one generateAllFrames call can
            // post up to four. A stage that throws is only logged and posts nothing.
            notifyFinished();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 生成裁剪动效的72帧图片
     */
    private void generateCropFrames() {
        try {
            // 起始帧号
            int frameNo = frameCount + 1 + (segmentIndex - 1) * 240;
            for (int i = 0; i < frameCount * 3; i++) {
                // At step k = i+1, the window keeps x = 0, moves its top down by height/6·k/72 and
                // shrinks its width and height by a third·k/72. The bottom margin therefore equals
                // the top margin. At k=72 on 540×960, it is 360×640 at y=160. The output frames
                // vary in size from one frame to the next.
                Bitmap cropBitmap = Bitmap.createBitmap(sourceBitmap, 0,
                        (int) (height / 6f * (i + 1) / 72f), (int) (width - width / 3f / 72f * (i + 1)),
                        (int) (height - height / 3f * 1f / 72f * (i + 1)));
                String imagePath = outputDir + "/" + frameNo++ + ".jpg"; //把处理后的Bitmap保存到新的.jpg图中，并赋路径名
                logDebug("EditPicture", "--------------imagePath = " + imagePath);
                logDebug("EditPicture", "--------------i = " + (i));
                logDebug("EditPicture", "------------(" + i + " + 1) * (bitmapHeight / 4) / 72" + "--i = " + (((i + 1) * (height / 4) / 72)));

                File imageFile = new File(imagePath);
                BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(imageFile));
                saveJpeg(cropBitmap, bos); //把位图数据保存成.jpg图片
                logDebug("EditPicture", "--------------imagePath.exist = " + imageFile.length());
                bos.flush();
                bos.close();
                // 释放内存
                recycleAll(cropBitmap);
            }
            notifyFinished();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 生成平移动效的120帧图片
     */
    private void generateSlideFrames() {
        try {
            // 起始帧号
            int frameNo = frameCount * 4 + 1 + (segmentIndex - 1) * 240;
            for (int i = 0; i < frameCount * 5; i++) {
                logDebug("EditPicture", "------------(" + (frameCount * 3 - 1) + " + 1) * (bitmapHeight / 4) / 72" + "--i = " + (height / 4 / 72 * 72));
                // The window keeps the 2/3 size and vertical offset that the crop stage ends on,
                // and slides right by width/360 per frame. On 540×960, x goes from 1 to 180, where
                // x + 360 reaches the right edge at 540.
                Bitmap destBitmap = Bitmap.createBitmap(sourceBitmap, (int) ((i + 1) * (width / 3f / 120f)), (int) (height / 6f),
                        (int) (width / 3f * 2f), (int) (height / 3f * 2f));
                logDebug("EditPicturee","--------------------------x = "+(int) ((i + 1) * (width / 3f / 120f)));//平移的像素
                logDebug("EditPicturee","--------------------------y = "+(int) (height / 6f));//中心位置y轴
                logDebug("EditPicturee","--------------------------width = "+(int) (width / 3f * 2f));//图片的宽
                logDebug("EditPicturee","--------------------------height = "+(int) (height / 3f * 2f));//图片的高
                logDebug("EditPicturee","--------------------------x+ width = "+((int) ((i + 1) * (width / 3f / 120f)) + (int) (width / 3f * 2f) <= sourceBitmap.getWidth()));
                logDebug("EditPicturee","--------------------------bitmap.width = "+sourceBitmap.getWidth());
                logDebug("EditPicturee","--------------------------************************************");
                String imagePath = outputDir + "/" + frameNo++ + ".jpg";
                logDebug("EditPicture", "--------------imagePath = " + imagePath);
                logDebug("EditPicture", "--------------i = " + (i));
                File imageFile = new File(imagePath);
                BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(imageFile));
                saveJpeg(destBitmap, bos);
                logDebug("EditPicture", "--------------imagePath.exist = " + imageFile.length());
                bos.flush();
                bos.close();
                recycleAll(destBitmap);
            }
            notifyFinished();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 生成擦除动效的24帧图片
     */
    private void generateWipeFrames() {
        try {
            // 起始帧号
            int frameNo = frameCount * 9 + 1 + (segmentIndex - 1) * 240;
            for (int i = 1; i <= frameCount; i++) {
                // 长宽对折的比例
                int changeWidth = (int) (width / 6f - width / 10f);
                int changeHeight = (int) (height / 6f - height / 10f);
                // Each frame moves the window's left edge out by changeWidth/24 and its top up by
                // changeHeight/24, grows its height by twice that, and keeps the right edge at the
                // picture's right edge. On 540×960 at i=24, this gives x=144, y=96, 396×768.
                Bitmap destBitmap = Bitmap.createBitmap(sourceBitmap, (int) (width / 3f - (changeWidth / 24f * i)),
                        (int) (height / 6f - (changeHeight / 24f * i)),
                        (int) (width - width / 3f + (changeWidth / 24f * i)), (int) (height - (height / 3f / 72f * 72f) + (changeHeight / 24f * i * 2f)));

                logDebug("EditPictureManager", "------------------------------(" + (frameCount * 5 - 1) + " + 1) * (bitmapWidth / 3 / 120) = " + (int) ((frameCount * 5 - 1 + 1) * (width / 3f / 120f)));
                logDebug("EditPictureManager", "------------------------------bitmapHeight / 6 = " + (height / 6));
                logDebug("EditPictureManager", "------------------------------bitmapWidth - (bitmapWidth / 3 / 72 * (" + (frameCount * 3 - 1) + " + 1)) = " + (width - width / 3 / 72 * (frameCount * 3 - 1 + 1)));
                logDebug("EditPictureManager", "------------------------------bitmapHeight - (bitmapHeight / 3 / 72 * (" + (frameCount * 3 - 1) + " + 1)) = " + (height - height / 3 / 72 * (frameCount * 3 - 1 + 1)));

                logDebug("EditPictureManager", "-------------------------------88888888888888888888888 i = " + i + "-------------changeX = " + changeWidth);
                logDebug("EditPictureManager", "------------------------------bitmapWidth / 3 - (changeX / 24 * i) = " + (width / 3 - (changeWidth / 24 * i)));
                logDebug("EditPictureManager", "------------------------------bitmapHeight / 6 - (changeY / 24 * i) = " + (height / 6 - (changeHeight / 24 * i)));
                logDebug("EditPictureManager", "------------------------------bitmapWidth - (bitmapWidth / 3) + (changeX / 24 * i) = " + (width - (width / 3) + (changeWidth / 24 * i)));
                logDebug("EditPictureManager", "------------------------------(bitmapHeight - (bitmapHeight / 3 / 72 * (" + (frameCount * 3 - 1) + " + 1))) + (changeY / 24 * i * 2) = " + (height - (height / 3 / 72 * (frameCount * 3 - 1 + 1)) + (changeHeight / 24 * i * 2)));
                logDebug("EditPictureManager", "------------------------------*************************************************");

                // 生成一张黑色的背景图
                int blackBitmapPixels[] = new int[destBitmap.getWidth() * (destBitmap.getHeight())];
                // The new int array is all zero, which RGB_565 stores as black. The background
                // matches destBitmap's size, so destBitmap is later drawn at 0,0 with no offset.
                Bitmap blackBitmap = Bitmap.createBitmap(blackBitmapPixels, destBitmap.getWidth(),
                        destBitmap.getHeight(), Bitmap.Config.RGB_565);
                Bitmap saveBitmap = Bitmap.createBitmap(blackBitmap.getWidth(), blackBitmap.getHeight(), blackBitmap.getConfig());
                Canvas canvas = new Canvas(saveBitmap);
                canvas.drawBitmap(blackBitmap, new Matrix(), null);

                // 高斯模糊过渡
                int f = (int) (100f - (100f / 24f * i));
                destBitmap = applyAlpha(blur(context,destBitmap,f), f);
                logDebug("EditPictureManager4", "-------------------f - " + f+"------------index"+segmentIndex);
                logDebug("EditPictureManager4", "-------------------i - " + i+"------------index"+segmentIndex);
                logDebug("EditPictureManager4", "------------------- (100f - (100f / 24f * i) - " + (100f - (100f / 24f * i)+"------------index"+segmentIndex));
                logDebug("EditPictureManager", "------------------------------*************************************************");

                Bitmap extraBlurBitmap = null;
                // Only in reverse mode, and from the 12th frame on, the background picture grows
                // from 0.5 to about 0.67 of the frame. Its blur/fade value rises from 0 to 33, and
                // it is drawn centred beneath the fading window.
                if (!isForward && backgroundBitmap != null && i >= 12) {
                    float backgroundSize = 0.5f + 0.013888889f * (i - 12);
                    extraBlurBitmap = Bitmap
                            .createScaledBitmap(backgroundBitmap, (int) (blackBitmap.getWidth() * backgroundSize), (int) (blackBitmap
                                    .getHeight() * backgroundSize), true);
                    extraBlurBitmap = applyAlpha(blur(context, extraBlurBitmap, (int) (2.7777777f * (i - 12))),
                            (int) (2.7777777f * (i - 12)));
                    canvas.drawBitmap(extraBlurBitmap, blackBitmap.getWidth() / 2 - extraBlurBitmap.getWidth() / 2,
                            blackBitmap.getHeight() / 2 - extraBlurBitmap.getHeight() / 2, null);
                }
                // Drawn last, so the partly transparent window sits on top of the black base and
                // any background.
                canvas.drawBitmap(destBitmap, 0, 0, null); // 因为在destBitmap可能有透明区域，
                logDebug("EditPictureee", "---------------tran = " + (int) (100f - (2.0833333f * i)));
                String imagePath = outputDir + "/" + frameNo++ + ".jpg";

                logDebug("EditPicture", "--------------imagePath = " + imagePath);
                logDebug("EditPicture", "--------------i = " + (i));
                File imageFile = new File(imagePath);
                BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(imageFile));
                saveJpeg(saveBitmap, bos);
                logDebug("EditPicture", "--------------imagePath.exist = " + imageFile.length());
                bos.flush();
                bos.close();
                // recycleAll skips nulls, so extraBlurBitmap can be passed even when no background
                // was drawn.
                recycleAll(destBitmap, blackBitmap, saveBitmap, extraBlurBitmap);
            }
            notifyFinished();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 通知全部完成
     */
    private void notifyFinished() {
        // After cancel the handler is null, so no message is sent.
        if (handler != null) {
            Message message = handler.obtainMessage();
            // Receivers identify the message by what = 5207. obj carries the frame folder, and
            // arg1/arg2 carry the normalised width and height.
            message.what = 5207;
            message.obj = outputDir;
            message.arg1 = width;
            message.arg2 = height;
            handler.sendMessage(message);
        }
    }

    /**
     * 如果需要则修正照片方向
     */
    private Bitmap correctOrientation(Bitmap pb, String filePath) {
        // A failed EXIF read yields 0, which leaves the bitmap unrotated.
        int degrees = readExifRotation(filePath);
        if (pb != null && degrees != 0) {
            pb = rotateBitmap(degrees, pb);
        }
        return pb;
    }

    /**
     * 读取照片信息
     */
    private int readExifRotation(String path) {
        int degrees = 0;
        try {
            ExifInterface exifInterface = new ExifInterface(path);
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            // Only the three rotation values map to degrees. Normal, flipped and transposed
            // orientations all give 0.
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degrees = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degrees = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degrees = 270;
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return degrees;
    }

    /**
     * 处理旋转图片
     */
    private Bitmap rotateBitmap(int degrees, Bitmap bitmap) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        Bitmap result = null;
        try {
            // If memory runs out, the unrotated bitmap is returned. The input is recycled only
            // when a new bitmap replaced it.
            result = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        } catch (OutOfMemoryError e) {
            result = null;
        }
        if (result == null) {
            result = bitmap;
        }
        // 释放内存
        if (bitmap != result) {
            bitmap.recycle();
        }
        return result;
    }

    /**
     * 回收内存
     * @param bitmaps 待回收的位图列表
     */
    private void recycleAll(Bitmap... bitmaps) {
        for (int i = 0; i < bitmaps.length; i++) {
            if (bitmaps[i] != null) {
                bitmaps[i].recycle();
            }
        }
    }

    /**
     * 保存图片
     */
    private void saveJpeg(Bitmap bitmap, BufferedOutputStream bos) {
        //把位图数据保存成.jpg图片
        bitmap.compress(Bitmap.CompressFormat.JPEG, 50, bos);
    }

    /**
     * 基于原图片与背景的构造函数
     *
     * @param context         上下文
     * @param bitmap          原图片
     * @param bitmapPath      原图片的路径
     * @param outputDir       生成图片的存放路径
     * @param handler         通过handler发送已完成消息
     * @param segmentIndex    段落的索引值
     * @param backgroundB     背景图片
     * @param backgroundPath  背景图片的路径
     */
    public PictureVideoMaker(Context context, Bitmap bitmap, String bitmapPath, String outputDir, Handler handler,
                             int segmentIndex, Bitmap backgroundB, String backgroundPath) {
        this.context = context;
        sourceBitmap = prepareBitmap(bitmap, bitmapPath);   //原图片
        backgroundBitmap = prepareBitmap(backgroundB, backgroundPath);
        this.outputDir = outputDir;
        this.handler = handler;
        this.segmentIndex = segmentIndex;
        this.isForward = false;  // 是否顺序切换
        width = sourceBitmap.getWidth();
        height = sourceBitmap.getHeight();
        if (threads == null) {
            threads = new ArrayList<>();
        }
    }

    /**
     * 根据透明度参数(0-100)设置图片全部像素的透明度
     */
    public Bitmap applyAlpha(Bitmap bmp, int alpha) {
        // Every pixel's alpha is replaced, not scaled. The 0–100 value becomes value*255/100, e.g.
        // 50 becomes 127. The result is a new ARGB_8888 bitmap, and the input is left as it is.
        int width = bmp.getWidth();
        int height = bmp.getHeight();
        int[] pixels = new int[width * height];
        bmp.getPixels(pixels, 0, width, 0, 0, width, height);
        alpha = (alpha * 255) / 100;
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = (pixels[i] & 0x00ffffff) | (alpha << 24);
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }

    /**
     * 生成四个动效的所有图片
     */
    public void generateAllFrames() {
        // The four stages run one after another on the calling thread. Their frame ranges together
        // fill one 240-frame block.
        generateScaleFrames();
        generateCropFrames();
        generateSlideFrames();
        generateWipeFrames();
    }

    /**
     * onSuccess receives the path of the written mp4. onProgress receives 70-90, or 80-100 when
     * six segments were requested. onFailure is called when no picture could be read or the
     * encode failed.
     */
    public interface ProgressListener {
        void onSuccess(String imgUrl);

        void onProgress(int progress);

        /**
         * Has an empty default, so implementations need only handle success and progress.
         */
        default void onFailure() {
        }
    }

    /**
     * 停止全部操作
     */
    public void cancel() {
        // Clearing the handler stops completion messages from any stage that ends after this call.
        handler = null;
        if (threads != null && threads.size() > 0) {
            for (int i = 0; i < threads.size(); i++) {
                threads.get(i).interrupt();
            }
        }
    }

    /**
     * 处理图片的模糊化效果
     *
     * @param context    上下文
     * @param bitmap     需要被模糊的原图片
     * @param radius     模糊程度参数(0-100)，越大越清晰
     * @return           被模糊化的图片
     */
    public Bitmap blur(Context context, Bitmap bitmap, float radius) {
        logDebug("EditPictureeeee","----------------------blurRadius = "+radius);
        logDebug("EditPictureeeee","-----last-----------------blurRadius = "+radius);
        Bitmap outBitmap = Bitmap.createBitmap(bitmap);
        // A RenderScript context is created for each call and destroyed before returning.
        RenderScript rs = RenderScript.create(context);
        ScriptIntrinsicBlur blurInstrinsic = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
        Allocation allIn = Allocation.createFromBitmap(rs, bitmap);
        Allocation allOut = Allocation.createFromBitmap(rs, outBitmap);

        // Inverts the scale: 0 gives radius 25 (most blur), 92 gives 2, and 100 gives 0, which the
        // next line lifts to 0.1. ScriptIntrinsicBlur only accepts radii in the range (0, 25].
        radius = (100 - radius) / 4f;// 把0-100映射为25-0
        radius = radius <= 0 ? 0.1f : radius;
        radius = radius > 25 ? 25 : radius;// 取值在0.1-25，越大越模糊
        blurInstrinsic.setRadius(radius);

        blurInstrinsic.setInput(allIn);
        blurInstrinsic.forEach(allOut);
        allOut.copyTo(outBitmap);
        allIn.destroy();
        allOut.destroy();
        blurInstrinsic.destroy();
        rs.destroy();

        return outBitmap;
    }

    /**
     * 将特定路径包含的图片转换为月图视频
     *
     * @param imagePaths     本地图片的路径列表
     * @param moonPhotoDir   存储图片的文件夹路径
     * @param frameCount     生成视频的图片段数，每段50帧
     * @param videoPath      月图视频保存的路径
     * @param listener       生成进度监听器结点
     */
    public PictureVideoMaker(List<String> imagePaths, String moonPhotoDir, int frameCount, String videoPath,
                             ProgressListener listener) {
        // All work happens here, including the encode command. width, height and sourceBitmap are
        // not set by this constructor.
        this.outputDir = moonPhotoDir;  // 视频的输出文件夹
        logDebug("EidtPictureManagere", "---------------------dirName = " + new File(moonPhotoDir).exists());
        File dirFlie = new File(moonPhotoDir);
        if (!dirFlie.exists()) {
            dirFlie.mkdirs();
        }
        this.listener = listener;
        // An image that fails to decode or write is logged and skipped. When none succeeds,
        // this.imagePaths is still null: the listener's onFailure is called and nothing is encoded.
        for (int i = 0; i < imagePaths.size(); i++) {
            try {
                Bitmap bitmap = BitmapFactory.decodeFile(imagePaths.get(i));
                // Each picture is cropped to 9:16 and sized like the frame pictures before being
                // saved as <index>_normal.jpg. The index is the position in the input list, so a
                // skipped picture leaves a gap in these names, while this.imagePaths stays
                // compact.
                bitmap = prepareBitmap(bitmap, imagePaths.get(i));
                if (bitmap == null) {
                    throw new IOException("decode failed: " + imagePaths.get(i));
                }
                String imagePath = moonPhotoDir + "/" + i + "_normal.jpg";
                File imageFile = new File(imagePath);
                BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(imageFile));
                saveJpeg(bitmap, bos);
                bos.flush();
                bos.close();

                // 释放内存
                recycleAll(bitmap);
                if (this.imagePaths == null) {
                    this.imagePaths = new ArrayList<String>();
                }
                this.imagePaths.add(imagePath);
            } catch (Exception e) {
                logDebug("EidtPictureManagere", "---------------------error = " + e.getMessage());
                e.printStackTrace();
            }
        }
        if (this.imagePaths == null) {
            if (this.listener != null) {
                this.listener.onFailure();
            }
            return;
        }

        // Each segment copies one saved picture 50 times, cycling through the list. For example,
        // with 3 segments and 2 pictures, files 1–50 and 101–150 come from the first picture and
        // 51–100 from the second.
        for (int i = 0; i < frameCount; i++) {
            int fileCount = 50;
            String sourcePath = this.imagePaths.get(i % this.imagePaths.size());
            for (int j = 0; j < fileCount; j++) {
                FileUtils.copyFile(sourcePath, moonPhotoDir + "/" + (i * fileCount + (j + 1)) + ".jpg");
            }
        }
        final String videoName = videoPath + "/" + System.currentTimeMillis() + "image_normal.mp4";
        // The image2 input reads the numbered files 1.jpg, 2.jpg and so on, so the _normal.jpg
        // files are not part of the video. At 5 frames per second, each 50-file segment lasts 10
        // seconds. The second argument grows by 10,000,000 per segment.
        EpEditor.execCmd("-f image2 -r 5 -i " + moonPhotoDir + "/%d.jpg" + " -vcodec libx264 -aspect 540:960 -s 540x960 " +
                videoName, 10000000 * frameCount, new OnEditorListener() {

            @Override
            public void onSuccess() {
                if (PictureVideoMaker.this.listener != null) {
                    PictureVideoMaker.this.listener.onSuccess(videoName);
                }
            }

            @Override
            public void onProgress(float progress) {
                if (progress >= 0f && progress <= 1.0f) {
                    if (PictureVideoMaker.this.listener != null) {
                        // Maps EpEditor's 0–1 fraction onto a 20-point band. For example, 0.5
                        // reports 80 normally and 90 when there are six segments. Values outside
                        // 0–1 are dropped.
                        PictureVideoMaker.this.listener.onProgress((int) (progress * 20f) + (frameCount == 6 ? 80 : 70));
                    }
                }
            }

            @Override
            public void onFailure() {
                if (PictureVideoMaker.this.listener != null) {
                    PictureVideoMaker.this.listener.onFailure();
                }
            }
        });
    }
}
