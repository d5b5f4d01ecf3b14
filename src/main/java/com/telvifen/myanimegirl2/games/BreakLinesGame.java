/*
 * Runs a reflex game inside an AlertDialog. A column of segments scrolls down a GameEngine surface
 * and is drawn rotated onto a diagonal, while the hero square slides sideways and reverses on tap.
 * GameEngine drives update(dt) and draw(canvas), but nothing moves until the tap-to-start overlay
 * calls startByTap. Each update sets the level from elapsed time, drains the countdown faster at
 * higher levels, scrolls and refills the segments, moves the hero and checks for hits. Breaking a
 * segment adds points and time and touching a Solid one costs time; when time runs out the dialog
 * closes and the points go to finishGameScore.
 */
package com.telvifen.myanimegirl2.games;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telvifen.myanimegirl2.R;

import java.util.ArrayList;
import java.util.HashMap;

public class BreakLinesGame extends BaseGame  implements GameEngine.DrawObject {

    public BreakLinesGame(Activity activity, GameCallback callback) {
        super(callback, false, activity);
    }

    /**
     * Segments are kept top-first: index 0 is the highest, new segments are inserted there, and
     * segments below mBottomGameBorder are removed.
     */
    private class Segment{  //отрезок, для построения линии
        public RectF mRectF;
        public TypeLine mType;
    }

    /**
     * Base scroll step, multiplied by mCurrentLevelSpeedUp. It is added once per frame rather than
     * scaled by dt.
     */
    private final float LineSpeed = 10f;
    private final float LineWidth = 30f;
    private final int SegmentsCount = 12;
    private final float HeroSpeed = 120f;   //скорость горизонтального перемещения игрока
    private final float HeroSize = 50f;        //размер игрока
    private final float HalfHeroSize = 25f;
    /**
     * Serves both as the full countdown and as the length of one level, since level = spentTime /
     * MaxTimeMs + 1.
     */
    private final long MaxTimeMs = 10000;       //время игрока на одном уровне
    private final float KLevelSpeedUp = 1.17f;       //множитель ускорения с каждым уровнем
    private final float PowTimeSpeed = 1.2f;       //множитель ускорения времени
    private final float KWidthLeftHeroBorder = -0.05f;       //левая граница перемещения игрока (доля ширины)
    /**
     * Both borders are fractions of the width applied to the hero's offset from its start. With a
     * width of 1000 the offset may range from -50 to just under 520.
     */
    private final float KWidthRightHeroBorder = 0.52f;       //правая граница перемещения игрока (доля ширины)

    private ArrayList<Segment> mSegments;

    @Override
    public void start() {
        // This override replaces BaseGame.start(), so a replay from the finish dialog builds a
        // fresh engine, layout and dialog.
        initVariables();
        mGameStarted = false;
        mGameEngine = new GameEngine(mActivity);
        mGameEngine.addDrawing(this);
        mGameEngine.setBackgroundColor(Color.WHITE);

        mGameEngine.setOnClickListener(view -> {
            // A tap only reverses direction while the hero is parked at a border; taps during a
            // sweep are ignored.
            if (! mIsHeroMoving)
                mHeroSpeed = -mHeroSpeed;
        });

        // Negative speed means leftward. With a width of 1000, the first update gives 0 + (-120 *
        // 0.85) = -102, which is past the left border of -50, so the hero stays at offset 0 until
        // a tap.
        mHeroSpeed = -HeroSpeed;
        mCurrentKSpeed = 1.0f;
        mHeroOffset = 0;

        mCurrentLevelSpeedUp = 1.0f;
        mSpentTime = 0;
        mPoints = 0;

        View view = mActivity.getLayoutInflater().inflate(R.layout.break_lines_game, null);
        ViewGroup tapToStartViewCont = view.findViewById(R.id.top_group_line_break);
        // Updates return early until this overlay is tapped and mGameStarted becomes true.
        addTapToStartView(tapToStartViewCont);
        ViewGroup gameLayout = view.findViewById(R.id.break_lines_ui_cont);
        mPointsView = view.findViewById(R.id.points_value);
        mPointsView.setText(mPoints.toString());
        mTimeProgressBar = view.findViewById(R.id.progress_bar);
        mLevelView = view.findViewById(R.id.level_value);
        mLevelView.setText("1");

        gameLayout.addView(mGameEngine);
        mDialogBuilder = new AlertDialog.Builder(mActivity);
        mDialogBuilder.setView(view);

        mDialogBuilder.setNegativeButton("Закрыть", null);

        mDialog = mDialogBuilder.show();
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(mGameEngine.getBackgroundColor()));

        // Both cancel and dismiss, which includes the negative button and destroyGame, release the
        // engine's surface.
        mDialog.setOnCancelListener(dialogInterface -> mGameEngine.surfaceDestroyed(mGameEngine.getHolder()));
        mDialog.setOnDismissListener(dialogInterface -> mGameEngine.surfaceDestroyed(mGameEngine.getHolder()));
        // Set before any tap can start updates, so the countdown begins full.
        mCurrentTime = MaxTimeMs;
    }

    private void initVariables(){
        // Starting as true blocks taps until updateHero first parks the hero at a border.
        mIsHeroMoving = true;    //игрок движется
        mIsHeroStumbled = false; //игрок встретил линию

        mSegments = new ArrayList<Segment>();
        mPaintPathHero = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaintPathHero.setColor(Color.CYAN);
        mPaintPathHero.setAlpha(120);
        mPaintPathHero.setStyle(Paint.Style.STROKE);
        mPaintPathHero.setStrokeWidth(HeroSize);

        mPaintHero = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaintHero.setColor(Color.CYAN);

        Paint grayPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        grayPaint.setColor(mActivity.getColor(R.color.gray_break_lines));

        Paint redPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        redPaint.setColor(mActivity.getColor(R.color.red_break_lines));

        Paint whitePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        whitePaint.setColor(Color.WHITE);

        Paint greenPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        greenPaint.setColor(mActivity.getColor(R.color.green_break_lines));

        Paint goldPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        goldPaint.setColor(mActivity.getColor(R.color.gold_break_lines));

        // One colour per segment type. Broken segments are painted white like the engine
        // background, so they disappear from view.
        mTypeLinesPainters = new HashMap<TypeLine, Paint>();
        mTypeLinesPainters.put(TypeLine.Soft, grayPaint);
        mTypeLinesPainters.put(TypeLine.Solid, redPaint);
        mTypeLinesPainters.put(TypeLine.Broken, whitePaint);
        mTypeLinesPainters.put(TypeLine.Heal, greenPaint);
        mTypeLinesPainters.put(TypeLine.AddPoints, goldPaint);

        mPath = new Path();
        mHeroOffsetRect = new RectF(0, 0, HeroSize, HeroSize);
    }

    @Override
    protected void startByTap(){
        mGameStarted = true;
    }

    private void destroyGame() {
        mGameEngine.destroy();
        // Clearing the flag makes further engine calls to update return at once; dismissing then
        // triggers surfaceDestroyed through the dismiss listener.
        mGameStarted = false;
        mDialog.dismiss();
    }

    private void endGame(){
        destroyGame();
        showFinishGameDialog();
    }

    protected GameReward createGameReward(int points) {
        // The reward is points / 20, rated against thresholds 40 and 80, which means 800 and 1600
        // points. For example, 1000 points give a reward of 50, rated Good, and mScore keeps the
        // raw 1000.
        float score = points;
        Float reward = score/20;
        GameResultRate gameResultRate = getGameResultRate(reward, 40f,80f);
        GameReward gameReward = new GameReward("Happy", reward, gameResultRate);
        gameReward.mScore = score;
        return gameReward;
    }

    private void showFinishGameDialog(){
        finishGameScore(createGameReward(mPoints));
    }

    @Override
    public void update(long dt){
        if (!mGameStarted)
            return;

        mSpentTime += dt;
        // Recomputed every frame from the current height. Segments and trail points below 1.4
        // times the height are dropped.
        mBottomGameBorder = mGameEngine.getHeight()*1.4f;
        updateLevel(dt);
        updateTime(dt);
        updateLines(dt);
        updateHero(dt);
        checkCollision();
    }

    @Override
    public void draw(Canvas canvas){
        drawBreakLine(canvas);
        drawHero(canvas);
    }

    private void updateLevel(long dt){
        // For example, 25000 ms spent gives level 3, and reaching level 6 after 50 s of play ends
        // the game.
        Integer level = (int) (mSpentTime/(float)MaxTimeMs) + 1;
        if (level >= 6)
            endGame();

        // The speed-up is 1.17^(level+2): about 1.60 at level 1 and 2.19 at level 3.
        mCurrentLevelSpeedUp = (float) Math.pow(KLevelSpeedUp, (level + 2));

        // View.post queues the text change on the view's UI thread.
        mLevelView.post(() -> {
            mLevelView.setText(level.toString());
        });
    }

    private void updateTime(long dt){
        // The drain is scaled by speed-up^1.2, about 1.76 at level 1. A 16 ms frame then removes
        // about 28 ms, so an untouched bar lasts about 5.7 s.
        mCurrentTime -= (long) (dt * Math.pow(mCurrentLevelSpeedUp, PowTimeSpeed));
        if (mCurrentTime < 0){
            endGame();
            return;
        }
        // Bonuses from breaking segments can push time past the maximum, and this keeps the bar at
        // most full.
        if (mCurrentTime > MaxTimeMs)
            mCurrentTime = MaxTimeMs;

        mTimeProgressBar.post(() -> {
            // The remaining fraction of MaxTimeMs is scaled to the bar's max; for example, 5000 of
            // 10000 with a max of 100 gives 50.
            int progress = (int) ((mCurrentTime/(float)MaxTimeMs)*mTimeProgressBar.getMax());
            mTimeProgressBar.setProgress(progress);
        });
    }

    private void updateLines(long dt){

        // The angle is atan2(width, height). Rotating the vertical column at x = width about its
        // top end by that angle lays it along the diagonal from the top-right corner toward the
        // bottom-left corner.
        float angle = (float)Math.toDegrees((float)Math.atan2(mGameEngine.getWidth(),
                mGameEngine.getHeight()));

        float left = mGameEngine.getWidth() - LineWidth / 2;
        float right = mGameEngine.getWidth() + LineWidth / 2;
        float screenHeight = mGameEngine.getHeight() * 2f;

        // Built once, on the first update, when the engine has a size. The hero uses the same
        // rotation, so hits computed in unrotated coordinates match what is drawn.
        if (mLineMatrix == null){
            mLineMatrix = new Matrix();
            mLineMatrix.preRotate(angle, left, 0);

            mHeroMatrix = new Matrix();
            mHeroMatrix.preRotate(angle, left, 0);
        }

        final float originalSegmentHeight = screenHeight / SegmentsCount;
        // Higher levels make segments shorter. With a height of 1200, the base is 2400 / 12 = 200,
        // and at level 1 it becomes about 200 / 1.60 = 125.
        float segmentHeight = originalSegmentHeight / mCurrentLevelSpeedUp;


        // The per-frame shift grows with the level, for example 10 * 1.60 ≈ 16 px at level 1.
        float dy = LineSpeed * mCurrentLevelSpeedUp;

        for (int i = 0; i < mSegments.size(); i++)
            mSegments.get(i).mRectF.offset(0, dy);

        // upY is the bottom of the top segment. With no segments, the first one is built upward
        // from the bottom of the doubled area.
        float upY = mSegments.isEmpty() ? screenHeight : mSegments.get(0).mRectF.bottom;

        // Segments are added above the top one until its bottom is at or above -2 segment heights,
        // so the column always reaches past the top edge.
        while (upY > -2*segmentHeight){
            TypeLine type = TypeLine.Soft;
            // r runs from 0 to 5, giving one chance in six each for Heal and AddPoints, and Soft
            // otherwise.
            int r = (int)(Math.random() * 6);
            if (r == 0)
                type = TypeLine.Heal;
            else if (r == 1)
                type = TypeLine.AddPoints;

            RectF upRect = new RectF(right, screenHeight, 0, 0);

            if (! mSegments.isEmpty()) {
                // A segment placed above a non-Solid one becomes Solid, so Solid segments
                // alternate with breakable ones.
                if (mSegments.get(0).mType != TypeLine.Solid)
                    type = TypeLine.Solid;

                upRect = mSegments.get(0).mRectF;
            }

            // r2 lies within ±0.2, so each segment is 80% to 120% of segmentHeight tall.
            float r2 = (float)(Math.random() * 2 - 1) * 0.2f;

            Segment segment = new Segment();
            float height = segmentHeight + r2*segmentHeight;

            float top = upRect.top - height;
            float bottom = upRect.top;

            segment.mType = type;
            segment.mRectF = new RectF(left, top, right, bottom
            );

            mSegments.add(0, segment);
            upY = segment.mRectF.bottom;
        }

        // The loop walks backwards so a removal does not shift indices it has yet to visit.
        for (int i = mSegments.size() - 1; i >= 0; i--)
            if (mSegments.get(i).mRectF.top > mBottomGameBorder)
                mSegments.remove(i);
    }

    private void updateHero(long dt){
        // Built once from the engine size: the hero's square starts at three quarters of the width
        // and half the height.
        if (mHeroOriginalRect == null) {
            //player original location
            float heroX = mGameEngine.getWidth()/4 * 3;
            float heroY = mGameEngine.getHeight()/2;
            mHeroOriginalRect = new RectF(heroX, heroY, heroX + HeroSize, heroY + HeroSize);
            mHeroOffsetRect = new RectF(mHeroOriginalRect);
            mPath = new Path();
            mPath.moveTo(heroX, heroY);
        }

        float rightBorder = mGameEngine.getWidth() * KWidthRightHeroBorder;        //right movement border
        float leftBorder = mGameEngine.getWidth() * KWidthLeftHeroBorder;

        // The dash decays by 0.85 per frame until the multiplier is at most 0.1, which takes 15
        // frames (0.85^15 ≈ 0.087). It then holds, so the hero creeps at about 10 px per frame.
        if (mCurrentKSpeed > 0.1)
            mCurrentKSpeed *= 0.85f;

        float newHeroOffsetX = mHeroOffset + mHeroSpeed * mCurrentKSpeed;

        // A step that would cross a border is refused and the hero is parked until a tap flips
        // mHeroSpeed. Clearing mIsHeroStumbled and resetting mCurrentKSpeed give the next sweep a
        // fresh hit and full speed.
        if (newHeroOffsetX >= rightBorder || newHeroOffsetX < leftBorder) {
            mIsHeroMoving = false;
            mIsHeroStumbled = false;
            mCurrentKSpeed = 1f;
        }else {
            mHeroOffset = newHeroOffsetX;
            mIsHeroMoving = true;
        }

        mHeroOffsetRect.left = mHeroOriginalRect.left + mHeroOffset;
        mHeroOffsetRect.right = mHeroOriginalRect.right + mHeroOffset;   //moving our player
        mHeroOffsetRect.top = mHeroOriginalRect.top;
        mHeroOffsetRect.bottom = mHeroOriginalRect.bottom;
    }

    private void vibrate(long milliseconds) {
        Vibrator v = (Vibrator)mGameEngine.getContext().getSystemService(Context.VIBRATOR_SERVICE);
        // From Android O the call takes a VibrationEffect; older versions use the call that takes
        // a duration.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            v.vibrate(VibrationEffect.createOneShot(milliseconds, VibrationEffect.DEFAULT_AMPLITUDE));
        } else {
            v.vibrate(milliseconds);
        }
    }

    private void checkCollision(){
        // After a hit, no segment is checked again until updateHero parks the hero at a border.
        if (mIsHeroStumbled)
            return;

        for (Segment segment : mSegments){
            // On a hit, RectF.intersect shrinks mHeroOffsetRect to the overlap. updateHero
            // rewrites all four edges every frame.
            // A segment that is already broken lets the hero pass.
            boolean isCollide = segment.mType != TypeLine.Broken && mHeroOffsetRect.intersect(segment.mRectF);
            if (isCollide){
                mIsHeroStumbled = true;
                // A Solid segment costs 2 s, bounces the hero back the way it came and vibrates
                // for 200 ms.
                if (segment.mType == TypeLine.Solid){
                    mCurrentTime -= 2*1000;  //2 sec
                    mHeroSpeed = -mHeroSpeed;
                    vibrate(200);
                }
                else {
                    mCurrentTime += 2*1000;  //2 sec
                    //new score for every break
                    float addScore = (float)(mGameEngine.getHeight() / segment.mRectF.height() * Math.pow(mCurrentLevelSpeedUp, 2));
                    if (segment.mType == TypeLine.Heal)
                        mCurrentTime += 2*1000;
                    else if (segment.mType == TypeLine.AddPoints)
                        addScore = (addScore + 2) * 2;

                    // Marking the segment Broken stops further hits on it and paints it white.
                    segment.mType = TypeLine.Broken;
                    mPoints += (int)addScore;
                    mPointsView.post(() -> {
                        mPointsView.setText(mPoints.toString());
                    });
                }
            }
        }
    }
    //draw one line on the screen
    private void drawBreakLine(Canvas canvas){
        canvas.setMatrix(mLineMatrix);

        for (int i = 0; i < mSegments.size(); ++i)
            canvas.drawRect(mSegments.get(i).mRectF, mTypeLinesPainters.get(mSegments.get(i).mType));

        canvas.setMatrix(null);
    }
    //draw hero
    private void drawHero(Canvas canvas){
        canvas.setMatrix(mHeroMatrix);
        canvas.drawRect(mHeroOffsetRect, mPaintHero);
        drawHeroPath(canvas);
        canvas.setMatrix(null);
    }
    //draw the trail left by the hero
    private void drawHeroPath(Canvas canvas){
        if (mHeroPath == null)
            mHeroPath = new ArrayList<>();

        // Each draw adds the hero's centre and shifts every stored point down by the same step the
        // segments scroll, so the trail drifts with the column.
        mHeroPath.add(new PointF(mHeroOffsetRect.left + HalfHeroSize,
                mHeroOffsetRect.top + HalfHeroSize));

        mDrawPath.reset();

        if (!mHeroPath.isEmpty())
            mDrawPath.moveTo(mHeroPath.get(0).x, mHeroPath.get(0).y);

        for (PointF pt : mHeroPath) {
            pt.y += mCurrentLevelSpeedUp * LineSpeed;
            mDrawPath.lineTo(pt.x, pt.y);
        }

        for (int i = mHeroPath.size() - 1; i >= 0; i--)
            if (mHeroPath.get(i).y > mBottomGameBorder)
                mHeroPath.remove(i);

        canvas.drawPath(mDrawPath, mPaintPathHero);
    }

    private AlertDialog.Builder mDialogBuilder; //dialog
    private AlertDialog mDialog; //dialog
    private GameEngine mGameEngine;
    private boolean mGameStarted;
    private ProgressBar mTimeProgressBar;
    private TextView mLevelView;
    private TextView mPointsView;

    private Matrix mLineMatrix;
    private Matrix mHeroMatrix;
    private Path mPath;
    private Path mDrawPath = new Path();
    private ArrayList<PointF> mHeroPath;


    private float mHeroOffset;
    private float mHeroSpeed;      //позиция игрока и его скорость
    private float mCurrentKSpeed;       //множитель скорости, затухающий при движении
    private float mCurrentLevelSpeedUp;       //множитель ускорения с каждым уровнем
    private Integer mPoints;    //текущие баллы
    private long mCurrentTime;   //текущее время
    private long mSpentTime;   //потраченное время
    HashMap<TypeLine, Paint> mTypeLinesPainters;
    private boolean mIsHeroStumbled;
    private boolean mIsHeroMoving;

    enum TypeLine{    //виды линий
        Soft,
        Solid,
        Broken,
        Heal,
        AddPoints
    }
    private RectF mHeroOriginalRect, mHeroOffsetRect;    //оригинальное положение и текущее положение с учетом смещений игрока
    private float mBottomGameBorder;       //нижняя граница

    private Paint mPaintHero;
    private Paint mPaintPathHero;
}
