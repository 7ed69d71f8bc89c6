/*
 * Draws time-synced lyrics with the current sentence at mid-height, earlier sentences fading
 * upward above it and later ones fading downward below it. A player passes the playback time to
 * updateIndex. That method asks the Lyric for the sentence index, caches that sentence's start and
 * duration, notifies the LrcListener and invalidates. onDraw then shifts the whole block upward in
 * proportion to how much of the sentence has played. changeIndex moves the same time and index
 * from a finger drag instead. Colours, typefaces, sizes and alpha are kept in fields and applied
 * to the paints on every draw.
 */
package com.altavia.niuniumusic.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Message;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

import com.altavia.niuniumusic.common.StringUtils;
import com.altavia.niuniumusic.lrc.Lyric;
import com.altavia.niuniumusic.lrc.Sentence;
import com.altavia.niuniumusic.utils.DataTools;

@SuppressLint("DrawAllocation")
public class LyricView extends TextView {

    private Context mContext;
    private Lyric mLyric; // 歌词
    /**
     * Set in onSizeChanged; width sizes each sentence bitmap, and height/2 is where the current
     * sentence's top is drawn.
     */
    private float width; // 歌词视图宽度
    private int height; // 歌词视图高度
    private Paint backgroundPaint;
    private TextPaint notCurrentPaint;
    private TextPaint currentPaint;
    private int notCurrentPaintColor = Color.WHITE;
    private int currentPaintColor = Color.RED;
    private int currentTimePaintColor = Color.RED;
    private Typeface Texttypeface = Typeface.SERIF;
    private Typeface currentTexttypeface = Typeface.SERIF;
    private Typeface currentTimeTexttypeface = Typeface.SERIF;
    /**
     * Fills the whole canvas at the start of every draw; 0 is fully transparent.
     */
    private int brackgroundcolor = 0;
    /**
     * Pixels once set through setLrcTextSize; onDraw never reads it, but changeIndex adds it to
     * textHeight when turning a drag into time.
     */
    private int lrcTextSize = 22;
    private int currentTextSize = 22;
    /**
     * Pixel height of one wrapped text line, replaced with 20dp in init; each sentence bitmap is
     * lineCount * textHeight * textHeightRate tall, and the scroll per sentence is twice this.
     */
    private int textHeight = 50;
    /**
     * Scales both the StaticLayout line spacing and the bitmap row height, so the text and its
     * bitmap stay the same height.
     */
    private float textHeightRate = 1.0f;
    private boolean lrcInitDone = false;


    /**
     * Start time and duration of the current sentence, cached by updateIndex and changeIndex so
     * onDraw can tell how far into it playback is.
     */
    private long sentenctTime;
    private long currentDunringTime;
    /**
     * Index into mLyric.list of the current sentence; -1 means no sentence, and onDraw then draws
     * only the background.
     */
    public int index = 0;
    /**
     * When false, updateIndex ignores incoming times, so only changeIndex moves the lyrics.
     */
    private boolean isAoduFresh = true;

    private boolean isShowCurrTime = true;
    private int pAlpha = 255;
    /**
     * Time used for the scroll fraction; updateIndex overwrites it and changeIndex shifts it.
     */
    private long currentTime;
    Message msg = new Message();
    private long skewing = 0;

    public LrcListener getListener() {
        return listener;
    }

    public void setListener(LrcListener listener) {
        this.listener = listener;
    }

    LrcListener listener;

    public LyricView(Context context) {
        super(context);
        init(context);
    }

    public LyricView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LyricView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    @Override
    public float getAlpha() {
        return super.getAlpha();
    }

    /**
     * Overloads View.setAlpha(float) with an int in 0..255 that only affects the two text paints;
     * getAlpha above still reports the View's own alpha.
     */
    public void setAlpha(int alpha) {
        this.pAlpha = alpha;
    }

    public boolean isShowCurrTime() {
        return isShowCurrTime;
    }

    public void setTextHeightRate(float mRate) {
        this.textHeightRate = mRate;
    }

    public void setShowCurrTime(boolean showCurrTime) {
        this.isShowCurrTime = showCurrTime;
    }

    public int getCurrentTimePaintColor() {
        return currentTimePaintColor;
    }


    public Typeface getCurrentTimeTexttypeface() {
        return currentTimeTexttypeface;
    }


    public Paint getNotCurrentPaint() {
        return notCurrentPaint;
    }

    public boolean isLrcInitDone() {
        return lrcInitDone;
    }

    public Typeface getCurrentTexttypeface() {
        return currentTexttypeface;
    }

    public void setCurrentTexttypeface(Typeface currrentTexttypeface) {
        this.currentTexttypeface = currrentTexttypeface;
    }

    public void setLrcInitDone(boolean lrcInitDone) {
        this.lrcInitDone = lrcInitDone;
    }

    public float getLrcTextSize() {
        return lrcTextSize;
    }

    public void setLrcTextSize(float lrcTextSize) {
        // Stores the size converted from sp to pixels, so getLrcTextSize returns pixels rather
        // than the value passed in.
        this.lrcTextSize = DataTools.sp2px(mContext, lrcTextSize);
    }

    public float getCurrentTextSize() {
        return currentTextSize;
    }

    public void setCurrentTextSize(float currentTextSize) {
        // Same sp-to-pixel conversion; this is the size onDraw gives to both text paints.
        this.currentTextSize = DataTools.sp2px(mContext, currentTextSize);
    }

    public Lyric getmLyric() {
        return mLyric;
    }

    /**
     * Swaps the lyric and at once shifts all its sentences by skwing, so mLyric and its list must
     * be non-null here.
     */
    public void setmLyric(Lyric mLyric, long skwing) {
        this.mLyric = mLyric;
        setSkewing(skwing);
    }

    public Paint getCurrentPaint() {
        return currentPaint;
    }

    public int getNotCurrentPaintColor() {
        return notCurrentPaintColor;
    }

    public void setNotCurrentPaintColor(int notCurrentPaintColor) {
        this.notCurrentPaintColor = notCurrentPaintColor;
    }

    public int getCurrentPaintColor() {
        return currentPaintColor;
    }

    public void setCurrentPaintColor(int currrentPaintColor) {
        this.currentPaintColor = currrentPaintColor;
    }

    public Typeface getTexttypeface() {
        return Texttypeface;
    }

    public void setTexttypeface(Typeface texttypeface) {
        Texttypeface = texttypeface;
    }

    public int getBrackgroundcolor() {
        return brackgroundcolor;
    }

    public void setBrackgroundcolor(int brackgroundcolor) {
        this.brackgroundcolor = brackgroundcolor;
    }

    /**
     * Shared by all constructors; it only creates the paints, because colour, size and typeface
     * are reapplied in every onDraw and setters take effect on the next redraw.
     */
    private void init(Context context) {
        mContext = context;
        setFocusable(true);
        // 新建非当前画笔
        notCurrentPaint = new TextPaint();
        notCurrentPaint.setAntiAlias(true);
        // 新建当前画笔
        currentPaint = new TextPaint();
        currentPaint.setAntiAlias(true);
        // 背景画笔
        backgroundPaint = new Paint();
        backgroundPaint.setAntiAlias(true);
        textHeight = StringUtils.dip2px(context, 20);
    }

    // 重写onDraw，用StaticLayout绘制：歌词过长时自动换行，不会遮挡后面的歌词
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 清空画布
        canvas.drawColor(brackgroundcolor);
        // 设置画笔颜色
        notCurrentPaint.setColor(notCurrentPaintColor);
        currentPaint.setColor(currentPaintColor);
        backgroundPaint.setColor(brackgroundcolor);
        //设置字体大小
        notCurrentPaint.setTextSize(currentTextSize);
        currentPaint.setTextSize(currentTextSize);
        notCurrentPaint.setTypeface(Texttypeface);
        currentPaint.setTypeface(currentTexttypeface);


        //透明度
        currentPaint.setAlpha(pAlpha);
        notCurrentPaint.setAlpha(pAlpha);


        // 画出当前句歌词
        //根据当前句已播放的时长，移动画布的初始位置
        float plus;
        // Scroll offset is the share of the sentence already played times two rows; outside the
        // sentence, or with zero duration, it is the full two rows. Example: textHeight 60, a 4000
        // ms sentence, 1000 ms in gives 1000/4000*120 = 30 px upward.
        if (currentDunringTime == 0 || (float) currentTime - sentenctTime < 0.0f || (float) currentTime - sentenctTime > currentDunringTime) {
            plus = textHeight * 2;
        } else {
            plus = ((float) currentTime - sentenctTime) / (currentDunringTime) * (textHeight * 2);
        }

        // Drawing only happens for an index valid in the list; the current sentence wraps at the
        // canvas width with each line centred.
        if (mLyric != null && mLyric.list != null && index != -1 && index <= mLyric.list.size() - 1) {
            String current = mLyric.list.get(index).getContent();
            StaticLayout myStaticLayout = new StaticLayout(current, currentPaint, canvas.getWidth(), Layout.Alignment.ALIGN_CENTER, textHeightRate, 0f, false);
            // Shifts everything drawn after this up by plus, so the block slides toward the next
            // sentence while it plays.
            canvas.translate(0, -plus);
            // 开始的y坐标位置
            try {
                // Earlier sentences stack upward from the current sentence's top at height/2,
                // which is integer division.
                float tempY1 = height / 2;
                int line = index - 1;      //表示从前面第几句索引开始画

                int alpha = 255;

                while (line >= 0) {
                    StaticLayout myStaticLayout1 = new StaticLayout(
                            mLyric.list.get(line).getContent(),
                            notCurrentPaint, canvas.getWidth(),
                            Layout.Alignment.ALIGN_CENTER, textHeightRate, 0.0f,
                            false);
                    // Moves up by the sentence's full wrapped height before drawing, so its bottom
                    // meets the sentence below; the loop stops once a top would go above the view.
                    tempY1 -= myStaticLayout1.getLineCount() * (textHeight * textHeightRate);
                    if (tempY1 < 0) {
                        break;
                    }
                    // Each sentence is rendered into its own bitmap so it can be drawn with its
                    // own fade; ARGB_4444 keeps transparency at two bytes per pixel.
                    Bitmap newB = Bitmap.createBitmap((int) width, (int) (myStaticLayout1.getLineCount() * (textHeight * textHeightRate)), Bitmap.Config.ARGB_4444);
                    // 以下把文字画到这个Bitmap中。并且把alpha考虑进去
                    Canvas cas = new Canvas(newB);

                    myStaticLayout1.draw(cas);
                    Paint myPaint = new Paint();
                    myPaint.setAlpha(alpha);
                    canvas.drawBitmap(newB, 0, tempY1, myPaint);
                    line--;
                    // Each step up fades by 70: 255, 185, 115, 45, then 0 for every further
                    // sentence.
                    alpha -= 70;
                    if (alpha < 0) {
                        alpha = 0;
                    }
                }

                Bitmap newBitmap = Bitmap.createBitmap((int) width, (int) (myStaticLayout.getLineCount() * (textHeight * textHeightRate)), Bitmap.Config.ARGB_4444);
                // 以下把文字画到这个Bitmap中。并且把alpha考虑进去
                Canvas provCanvas = new Canvas(newBitmap);

                myStaticLayout.draw(provCanvas);
                // The current sentence's bitmap is drawn at full alpha with its top at height/2;
                // its text alpha still comes from pAlpha.
                canvas.drawBitmap(newBitmap, 0, (height / 2), new Paint());
                // 画出下面的非当前句歌词
                // 开始的y坐标位置
                float tempY = (height / 2);
                // Following sentences begin right below the current sentence's full wrapped
                // height.
                tempY += newBitmap.getHeight();

                line = index + 1;
                alpha = 255;


                while (line < mLyric.list.size()) {
                    StaticLayout myStaticLayout2 = new StaticLayout(
                            mLyric.list.get(line).getContent(),
                            notCurrentPaint, canvas.getWidth(),
                            Layout.Alignment.ALIGN_CENTER, textHeightRate, 0.0f,
                            false);

                    Bitmap newBitmap1 = Bitmap.createBitmap((int) width, (int) (myStaticLayout2.getLineCount() * (textHeight * textHeightRate)), Bitmap.Config.ARGB_4444);
                    // 以下把文字画到这个Bitmap中。并且把alpha考虑进去
                    Canvas cas1 = new Canvas(newBitmap1);

                    myStaticLayout2.draw(cas1);

                    Paint myPaint = new Paint();
                    myPaint.setAlpha(alpha);
                    canvas.drawBitmap(newBitmap1, 0, tempY, myPaint);
                    tempY += newBitmap1.getHeight();
                    line++;
                    // Later sentences fade more slowly, 40 per step: 255, 215, 175 and so on down
                    // to 15, reaching 0 at the eighth following sentence.
                    alpha -= 40;
                    if (alpha < 0) {
                        alpha = 0;
                    }
                    // Checked after drawing, so a sentence hanging past the bottom edge is still
                    // drawn.
                    if (tempY > height) {
                        break;
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    // 重写改变尺寸的方法
    protected void onSizeChanged(int w, int h, int ow, int oh) {
        // Caches the new size for onDraw; width and height stay 0 until the first layout.
        super.onSizeChanged(w, h, ow, oh);
        width = w;
        height = h;
    }

    // 更新时间戳，传入的是当前播放的时间戳，然后通过Lyric.getNowSentenceIndex()找到index再赋值给index
    public void updateIndex(long nowTime) {
        // Each player tick runs this only while auto refresh is on; currentTime is recorded even
        // before a lyric is set.
        if (isAoduFresh) {
            currentTime = nowTime;
            if (mLyric != null) {
                // getNowSentenceIndex maps the time to a sentence; on -1 the cached start and
                // duration keep their old values.
                index = mLyric.getNowSentenceIndex(nowTime);
                if (index != -1 && mLyric.list != null
                        && mLyric.list.size() > index) {
                    Sentence sen = mLyric.list.get(index);
                    sentenctTime = sen.getFromTime();
                    currentDunringTime = sen.getDuring();
                    // The listener receives the sentence text on every tick with a valid index,
                    // not only when the index changes.
                    if (listener != null) {
                        listener.getCurrentLrc(sen.getContent());
                    }
                }
                // Redraws even for -1, which leaves only the background since onDraw skips the
                // text.
                this.invalidate();
            }
        }
    }

    public void setAoduFresh(boolean isAoduFresh) {
        this.isAoduFresh = isAoduFresh;
    }

    /**
     * 获取当前播放时间
     */
    public long getCurrentTime() {
        return currentTime;
    }

    /**
     * 让各句歌词整体偏移
     */
    public void setSkewing(long skwing) {
        // Stores the offset and hands it to every sentence; mLyric and its list must already be
        // set.
        this.skewing = skwing;
        for (Sentence sentence : mLyric.list) {
            sentence.setSkewing(skewing);
        }
    }

    public long getSkewing() {
        return this.skewing;
    }

    /**
     * 根据手指移动的方向滚动歌词
     */
    public void changeIndex(float move) {
        // A forward drag on the last sentence, or a backward drag on the first, only snaps
        // currentTime back to that sentence's start instead of moving past the end.
        if (move > 0 && mLyric != null && index >= 0 && mLyric.list.size() - 1 == index) {
            Sentence sen = mLyric.list.get(index);
            sentenctTime = sen.getFromTime();
            currentTime = sentenctTime;
            currentDunringTime = sen.getDuring();
            this.invalidate();
        } else if (move < 0 && mLyric != null && index == 0 && !mLyric.list.isEmpty()) {
            Sentence sen = mLyric.list.get(index);
            sentenctTime = sen.getFromTime();
            currentTime = sentenctTime;
            currentDunringTime = sen.getDuring();
            this.invalidate();
        } else {
            // A negative duration is replaced by 2000 ms so the conversion below still gives a
            // step.
            if (currentDunringTime < 0) {
                currentDunringTime = 2000L;
            }
            // Turns drag distance into milliseconds: duration / (textHeight + lrcTextSize) is long
            // division, then scaled by move. Example: duration 3000, textHeight 60, lrcTextSize 22
            // gives 3000/82 = 36, so move 10 adds 360 ms and move -10 takes 360 ms away.
            long addtime = (long) (Math.abs((currentDunringTime / (textHeight + lrcTextSize))) * (move));
            currentTime += addtime;
            if (mLyric != null) {
                // Index and cached timing change only when the new time falls in another sentence;
                // otherwise just the scroll fraction moves.
                if (index != mLyric.getNowSentenceIndex(currentTime)) {
                    index = mLyric.getNowSentenceIndex(currentTime);
                    if (index != -1 && mLyric.list != null
                            && mLyric.list.size() > index) {
                        Sentence sen = mLyric.list.get(index);
                        sentenctTime = sen.getFromTime();
                        currentDunringTime = sen.getDuring();
                    }
                }
                this.invalidate();
            }
        }
    }

    /**
     * 定义个回调接口
     */
    public interface LrcListener {
        /**
         * Called from updateIndex with the current sentence's text.
         */
        void getCurrentLrc(String currentLrc);
    }

}
