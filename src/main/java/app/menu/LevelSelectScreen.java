/*
 * Builds a level-select menu from decoded drawables, placing each sprite relative to the ones
 * placed before it: title, first count, subtitle, second count, level icons, hero, then third
 * count. Each frame draws them in a fixed order. Touches dim the pressed sprite and, on release,
 * call LevelListener. The visibility flags gate drawing and hit tests together, and setStarCount
 * rebuilds the icons. The dimmed full-screen background comes from ImageCache under the same
 * "gameImage" key MainMenuScreen2 uses, so whichever screen is built first fills it.
 */
package app.menu;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

import analytics.ButtonSprite;
import analytics.CountButton;

import app.game.AnimatedSprite;
import app.game.Level;

import app.graphics.SpriteSheet;

import app.util.BitmapUtil;
import app.util.ImageCache;
import app.util.ScreenMetrics;

import apps.sm.zombie_attack.R;
import apps.sm.zombie_attack.core.GameApplication;
import apps.sm.zombie_attack.core.GameState;

public class LevelSelectScreen extends BaseScreen {
    private ButtonSprite titleImage, messageImage, backImage, subtitleImage;
    private CountButton firstButton, secondButton, thirdButton;
    private AnimatedSprite heroImage;
    private final LevelListener listener;
    private boolean thirdButtonVisible = false;
    private boolean messageVisible = false;
    private final AnimatedSprite[] levelIcons = new AnimatedSprite[3];
    private int starCount = 0;

    public LevelSelectScreen(LevelListener listener) {
        // initialize runs before initComponents, whose layout reads the inherited screenWidth,
        // screenHeight and context.
        super.initialize();
        this.listener = listener;
        initComponents();
    }

    private void initComponents() {
        // One decoded bitmap feeds all three CountButtons and the SpriteSheet.
        Bitmap lineBitmap = BitmapFactory.decodeResource(
                GameApplication.getAppContext().getResources(),
                R.drawable.spr_line);
        Bitmap titleTmp = BitmapFactory.decodeResource(this.getContext().getResources(),
                R.drawable.spr_level_select);
        // Centred horizontally: on a 480-wide screen a 300-wide title gets x = 240 - 150 = 90.
        titleImage = new ButtonSprite(titleTmp,
                screenWidth / 2 - titleTmp.getWidth() / 2, 60);
        firstButton = new CountButton(lineBitmap, 3, 0, screenWidth / 2,
                titleImage.getTop() + titleImage.getHeight() + 20, 50, false, false);
        // The button is first built at the screen centre, then shifted left by half its text width
        // once that is known. Text 40 wide on a 480 screen gives left 220.
        firstButton.setLeft(screenWidth / 2 - (firstButton.getTextWidth() / 2));

        Bitmap subtitleTmp = BitmapFactory.decodeResource(this.getContext().getResources(),
                R.drawable.spr_plant_a_flag);
        // The subtitle sits 100 px below the title's bottom, leaving room for the first count
        // button placed 20 px below the title.
        subtitleImage = new ButtonSprite(subtitleTmp,
                screenWidth / 2 - subtitleTmp.getWidth() / 2,
                titleImage.getTop() + titleImage.getHeight() + 100);
        secondButton = new CountButton(lineBitmap, 3, 0, screenWidth / 2,
                subtitleImage.getTop() + subtitleImage.getHeight() + 12, 50, false, false);
        secondButton.setLeft(screenWidth / 2 - (secondButton.getTextWidth() / 2));

        Bitmap backTmp = BitmapFactory.decodeResource(this.getContext().getResources(),
                R.drawable.spr_back);
        // Anchored 5 px above the bottom edge, using ScreenMetrics for the height rather than the
        // inherited screenHeight.
        backImage = new ButtonSprite(backTmp, screenWidth / 2 - backTmp.getWidth() / 2,
                ScreenMetrics.getScreenHeight() - backTmp.getHeight() - 5);

        final String gameImageKey = "gameImage";
        // Decoding, resizing to the screen and converting to RGB_565 happen only when the cache is
        // empty. Later screens reuse that bitmap at the size it was first built.
        if(ImageCache.getInstance().get(gameImageKey) == null) {
            Bitmap gameImage = BitmapFactory.decodeResource(this.getContext().getResources(),
                    R.drawable.spr_splash2);
            gameImage = BitmapUtil.resize(gameImage, screenWidth, screenHeight, false);
            gameImage = BitmapUtil.convert(gameImage, Bitmap.Config.RGB_565);
            ImageCache.getInstance().put(gameImageKey, gameImage);
        }
        backgroundImage = new ButtonSprite(ImageCache.getInstance().get(gameImageKey), 0, 0);
        backgroundImage.setPaintAlpha(100);

        // Must run after subtitleImage exists, because icon tops are measured from it. It must
        // also run before the hero, which is placed under levelIcons[0].
        initLevelIcons();

        Bitmap heroTmp = BitmapFactory.decodeResource(this.getContext().getResources(),
                R.drawable.spr_level1_hero);
        // The hero is centred 20 px below the bottom of the first icon.
        heroImage = new AnimatedSprite(heroTmp,
                screenWidth / 2 - heroTmp.getWidth() / 2,
                levelIcons[0].getY() + levelIcons[0].getFrameHeight() + 20);

        SpriteSheet spriteSheet = new SpriteSheet(lineBitmap, 2, 10, 180, 180);
        thirdButton = new CountButton(lineBitmap, 3, 0, screenWidth / 2,
                heroImage.getY() + heroTmp.getHeight() + 40, 50,
                true, false);
        thirdButton.setLeft(screenWidth / 2 - (firstButton.getTextWidth() / 2));
        thirdButton.setOverlayBitmap(BitmapUtil.scale(spriteSheet.getFrame(2, 3),
                3.0f, false));
    }

    /**
     * Rebuilds all three icons and decodes fresh bitmaps each time. The first starCount icons are
     * lit and the rest are dimmed to 150. A count of 0 dims all three, and 3 or more lights all.
     */
    private void initLevelIcons() {
        for(int i=0; i<3; ++i) {
            Bitmap levelIconImage;
            // icons past the star count are shown dimmed
            boolean locked = false;
            if((i + 1) <= starCount)
                levelIconImage = BitmapFactory.decodeResource(this.getContext().getResources(),
                        R.drawable.spr_level1_icon);
            else {
                locked = true;
                levelIconImage = BitmapFactory.decodeResource(this.getContext().getResources(),
                        R.drawable.spr_level2_icon);
            }

            // Icons 0 and 2 sit 192 px below the subtitle's bottom; icon 1 sits 132 px below it,
            // so it is raised 60 px above the other two.
            int top = subtitleImage.getTop() + subtitleImage.getHeight() + 192;
            if(i == 1) {
                top = subtitleImage.getTop() + subtitleImage.getHeight() + 132;
            }
            // Icons sit side by side with no gap, shifted 24 px left. With a 480 screen and
            // 100-wide icons, x is 136, 236 and 336.
            levelIcons[i] = new AnimatedSprite(levelIconImage,
                    (screenWidth / 3) + levelIconImage.getWidth() * i - 24, top);
            if(locked)
                levelIcons[i].setAlpha(150);
        }
    }

    private void showMessage(int id, int imageRes)
    {
        // The resource is decoded on every call, even when only the image is swapped.
        Bitmap messageTmp = BitmapFactory.decodeResource(this.getContext().getResources(),
                imageRes);
        // The first call fixes the sprite's position 20 px under the hero. Later calls only
        // replace its overlay bitmap, so the position from the first image is kept.
        if(messageImage == null) {
            messageImage = new ButtonSprite(messageTmp,
                    screenWidth / 2 - messageTmp.getWidth() / 2,
                    heroImage.getY() + heroImage.getFrameHeight() + 20);
        } else {
            messageImage.setOverlayBitmap(messageTmp);
        }
        // The id is kept as the sprite's depth and handed back to onMessageAction when the message
        // is released.
        messageImage.setDepth(id);
    }

    @Override
    public final void draw(Canvas canvas) {
        super.draw(canvas);

        if(titleImage != null) titleImage.draw(canvas);
        if(firstButton != null) firstButton.draw(canvas);
        if(subtitleImage != null) subtitleImage.draw(canvas);
        if(secondButton != null) secondButton.draw(canvas);
        // The hero is shown, and its animation advanced, only while the third button or the
        // message is visible. It does not advance while hidden.
        if((heroImage != null && thirdButtonVisible) || (messageImage != null && messageVisible)) {
            heroImage.update();
            heroImage.draw(canvas);
        }
        if(backImage != null) backImage.draw(canvas);
        // Level icons are drawn only when GameState reports game type 0.
        if(GameState.getInstance().getGameType() == 0) {
            for(AnimatedSprite levelIcon : levelIcons)
                levelIcon.draw(canvas);
        }
        // Drawn after the icons so the third button and message appear above them.
        if(thirdButtonVisible && thirdButton != null) thirdButton.draw(canvas);
        if(messageVisible && messageImage != null) messageImage.draw(canvas);
    }

    /**
     * Restores full alpha on the back button, and on the message and third button only while they
     * are visible.
     */
    public void resetAlpha()
    {
        if(backImage != null)
            backImage.setPaintAlpha(255);
        if(messageImage != null && messageVisible) {
            messageImage.setPaintAlpha(255);
        }
        if(thirdButton != null && thirdButtonVisible) {
            thirdButton.setPaintAlpha(255);
        }
    }

    /**
     * Gives pressed feedback by dimming to alpha 150 only the visible sprites under the touch.
     */
    public void onPress(int x, int y)
    {
        if(backImage != null && backImage.contains(x, y)) {
            backImage.setPaintAlpha(150);
        }
        if(messageImage != null && messageVisible && messageImage.contains(x, y)) {
            messageImage.setPaintAlpha(150);
        }
        if(thirdButton != null && thirdButtonVisible && thirdButton.contains(x, y)) {
            thirdButton.setPaintAlpha(150);
        }
    }

    public void onRelease(int x, int y)
    {
        // When the inherited highlighted flag is set, the release is ignored and resetAlpha is
        // skipped, so any dimmed sprite stays dimmed.
        if(highlighted)
            return;
        if(backImage != null && backImage.contains(x, y)) {
            // The back button reports action 1.
            listener.onScreenAction((byte) 1);
        }
        if(messageImage != null && messageVisible && messageImage.contains(x, y)) {
            listener.onMessageAction(messageImage.getDepth());
        }
        if(thirdButton != null && thirdButtonVisible && thirdButton.contains(x, y)) {
            // The depth here is the level id stored by setThirdButtonItem. If sprites overlap,
            // every hit sprite fires its callback.
            listener.onThirdAction(thirdButton.getDepth());
        }
        resetAlpha();
    }

    public void setSecondButtonValue(int value)
    {
        // Changing the count changes the text width, so the button is centred again afterwards.
        secondButton.setCount(value);
        secondButton.setLeft(screenWidth / 2 -
                (secondButton.getTextWidth() / 2));
    }

    public void setFirstButtonValue(int value)
    {
        firstButton.setCount(value);
        firstButton.setLeft(screenWidth / 2 -
                (firstButton.getTextWidth() / 2));
    }

    public void setStarCount(int starCount) {
        this.starCount = starCount;
        // Rebuilds all three icons, decoding new bitmaps, so the dimming follows the new count at
        // once.
        initLevelIcons();
    }

    public void setThirdButtonItem(Level level)
    {
        int xOffset;
        // Throws NumberFormatException when the level name is not an integer.
        thirdButton.setCount(Integer.parseInt(level.getName()));
        thirdButton.setDepth(level.getLevelId());
        // Tests the length of the level's string form. At length 1 the offset cancels the
        // centring, so left is screenWidth/2; otherwise the button sits 35 px right of centred.
        // Screen 480 and text 30 wide give 240 or 260.
        if(String.valueOf(level).length() == 1)
            xOffset = (thirdButton.getTextWidth() / 2);
        else
            xOffset = 35;
        thirdButton.setLeft(screenWidth / 2 -
                (thirdButton.getTextWidth() / 2) + xOffset);
    }

    public void showMessageForType(int type)
    {
        // Types other than 0, 1, 4, 5 and 6 do nothing, leaving the previous message image and id
        // in place.
        switch(type) {
            case 0:
                showMessage(0, R.drawable.spr_dome_message);
                break;
            case 1:
                showMessage(1, R.drawable.spr_ud_message);
                break;
            case 4:
                showMessage(4, R.drawable.spr_spike_message);
                break;
            case 5:
                showMessage(5, R.drawable.spr_shifter_message);
                break;
            case 6:
                showMessage(6, R.drawable.spr_hose_message);
                break;
        }
    }

    /**
     * Controls drawing, pressed dimming, release callbacks and hero display for the third button.
     */
    public void setThirdButtonVisible(boolean visible) {
        thirdButtonVisible = visible;
    }

    public void setMessageVisible(boolean visible) {
        messageVisible = visible;
    }

    /**
     * Release callbacks; onMessageAction receives the id given to showMessage, and onThirdAction
     * receives the level id.
     */
    public interface LevelListener {
        public void onScreenAction(byte action);
        public void onMessageAction(int modeId);
        public void onThirdAction(int levelId);
    }
}
