/*
 * A FrameLayout that lays text buttons over a splash background, placing and sizing each one as
 * fractions of the view's own width and height. Callers set colors and rotation properties, then
 * call setUpLayout. That method picks portrait or landscape inputs and posts the real work to the
 * view's queue, so the width and height are read after layout. The posted task installs the
 * background through ZBackgroundScreenController, takes an index from it that selects a group of
 * positions, rebuilds the buttons and then rotates a chosen range of them. splashButtonsEnable
 * acts on whichever buttons the latest pass created.
 */
package com.privotra.support.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.text.Html;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.privotra.support.ZLogger;
import com.privotra.support.ZPercentButtonPosition;
import com.privotra.support.activities.ZBackgroundScreenController;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import me.grantland.widget.AutofitTextView;

public class ZSplashScreenView extends FrameLayout {
  private final String TAG = "ZSplashScreenView";

  /**
   * Views created by the most recent layout pass; the list is replaced on each pass and read by
   * splashButtonsEnable and setButtonsDegree.
   */
  private List<AutofitTextView> buttons;
  private boolean navigationBarVisible;

  /**
   * One row per background drawable, each row holding one position per button title.
   */
  ZPercentButtonPosition[][] buttonRects;

  public ZSplashScreenView(Context context) {
    super(context);
  }

  public ZSplashScreenView(Context context, AttributeSet attrs) {
    super(context, attrs, 0);
  }

  public void setNavigationBarVisible(boolean navigationBarVisible) {
    this.navigationBarVisible = navigationBarVisible;
  }

  private int buttonColor = Color.BLACK;
  private int buttonBackgroundColor = Color.TRANSPARENT;
  /**
   * Rotation applies to buttons firstButtonIndex through lastButtonIndex inclusive;
   * heightReductionAfterRotating divides a button's height to get its upward shift.
   */
  private int buttonDegree, heightReductionAfterRotating, firstButtonIndex, lastButtonIndex;
  private int fontSizeTablet = 26;
  private int fontSizePhone = 18;
  private int fontSizeSmallPhone = 13;
  public boolean isDebugging;

  public void setButtonColor(int buttonColor) {
    this.buttonColor = buttonColor;
  }

  public void setButtonBackgroundColor(int buttonBackgroundColor) {
    this.buttonBackgroundColor = buttonBackgroundColor;
  }

  /**
   * These values are read when the posted layout task finishes, so set them before setUpLayout for
   * them to take effect on that pass.
   */
  public void setButtonDgreeProperties(int buttonDegree, int heightReductionAfterRotating, int firstButtonIndex, int lastButtonIndex) {
    this.buttonDegree = buttonDegree;
    this.heightReductionAfterRotating = heightReductionAfterRotating;
    this.firstButtonIndex = firstButtonIndex;
    this.lastButtonIndex = lastButtonIndex;
  }

  public void setButtonFontSizePhone(int buttonFontSizePhone) {
    this.fontSizePhone = buttonFontSizePhone;
  }

  public void setButtonFontSizeTablet(int buttonFontSizeTable) {
    this.fontSizeTablet = buttonFontSizeTable;
  }

  public void setButtonFontSizeSmallPhone(int buttonFontSizeSmallPhone) {
    this.fontSizeSmallPhone = buttonFontSizeSmallPhone;
  }

  public void setUpLayout(final Activity activity,
                          final int[] bgSplashDrawableIds,
                          final int[] bgSplashLandDrawableIds,
                          final ZPercentButtonPosition[] buttonRectsPort,
                          final ZPercentButtonPosition[] buttonRectsLand,
                          boolean useOrientationButtonRects,
                          String[] buttonTitles,
                          int buttonDrawableId,
                          List<OnClickListener> onClickListenerList) {

    ZPercentButtonPosition[] buttonRectsInUse;
    int[] bgSplashInUseDrawables;
    // Landscape inputs are used only when the caller opts in and the activity reports landscape;
    // every other case uses the portrait arrays.
    if (useOrientationButtonRects && ZBackgroundScreenController.getScreenOrientation(activity) == Configuration.ORIENTATION_LANDSCAPE) {
      buttonRectsInUse = buttonRectsLand;
      bgSplashInUseDrawables = bgSplashLandDrawableIds;
    } else {
      buttonRectsInUse = buttonRectsPort;
      bgSplashInUseDrawables = bgSplashDrawableIds;
    }

    final ZSplashScreenView view = this;
    this.post(new Runnable() {
      @Override
      public void run() {
        int screenWidth = view.getWidth();
        int screenHeight = view.getHeight();
        Log.i(TAG, "screenWidth " + screenWidth + " screenHeight " + screenHeight);

        ZLogger.log("screenWidth " + screenWidth + " screenHeight " + screenHeight);

        int selectedIndex = ZBackgroundScreenController.getImageInfoIndex(
            ZBackgroundScreenController.setupBackgroundImageViewWithBars(activity, view, bgSplashDrawableIds, bgSplashLandDrawableIds),
            screenWidth, screenHeight);
        Log.i(TAG, "selectedIndex  " + selectedIndex);

        // Split the flat position list into one group of button positions per background
        int numOfButtons = buttonTitles.length;
        // The flat position array is cut into rows of numOfButtons entries, so it must hold at
        // most numOfButtons times the number of in-use backgrounds. For example, with 3 titles and
        // 6 positions, indexes 0 to 2 fill row 0 and indexes 3 to 5 fill row 1.
        buttonRects = new ZPercentButtonPosition[bgSplashInUseDrawables.length][];
        // Starts at -1 because the first index, where y is 0, increments it before row 0 is
        // allocated.
        int x = -1;
        for (int i = 0; i < buttonRectsInUse.length; i++) {
          int y = i % numOfButtons;
          if (y == 0) {
            x++;
            buttonRects[x] = new ZPercentButtonPosition[numOfButtons];
          }
          buttonRects[x][y] = buttonRectsInUse[i];
        }

        Log.d(TAG, "selectedIndex = " + selectedIndex + " - buttonRects.length = " + buttonRects.length);
        ZLogger.log("selectedIndex = " + selectedIndex + " - buttonRects.length = " + buttonRects.length);
        ZPercentButtonPosition[] percentRects;
        // An index past the last row falls back to row 0; for example, with 2 rows and
        // selectedIndex 3, row 0 is used.
        if (selectedIndex < buttonRects.length) {
          Log.i(TAG, "buttonRects[selectedIndex] = " + buttonRects[selectedIndex]);
          percentRects = buttonRects[selectedIndex];
        } else {
          percentRects = buttonRects[0];
        }

        // Buttons from an earlier pass are removed first so that repeated calls do not stack
        // duplicate views.
        if (buttons != null) {
          for (AutofitTextView buttonOld : buttons) {
            view.removeView(buttonOld);
          }
        }
        buttons = new ArrayList<>();

        // A row that received no positions stays null, and in that case no buttons are created.
        if (percentRects != null) {
          for (int i = 0; i < numOfButtons; i++) {
            ZPercentButtonPosition percentButtonPosition = percentRects[i];
            ZLogger.log("Button position = " + i);
            ZLogger.log("Button percent = " + percentButtonPosition.toString());

            // Fractions become pixels rounded to the nearest integer; for example, a width of 1080
            // and percentX 0.25 give positionX 270.
            int positionX = (int) Math.round(screenWidth * percentButtonPosition.percentX);
            int positionY = (int) Math.round(screenHeight * percentButtonPosition.percentY);
            int buttonWidth = (int) Math.round(screenWidth * percentButtonPosition.percentWidth);
            int buttonHeight = (int) Math.round(screenHeight * percentButtonPosition.percentHeight);
            ZLogger.log("Button positionX = " + positionX);
            ZLogger.log("Button positionY = " + positionY);
            ZLogger.log("Button width = " + buttonWidth);
            ZLogger.log("Button height = " + buttonHeight);

            AutofitTextView button = new AutofitTextView(activity);
            if (buttonTitles != null) {
              // A title containing "<" is parsed as HTML, and any other title is set as plain
              // text.
              if (buttonTitles[i].contains("<")) {
                button.setText(Html.fromHtml(buttonTitles[i]));
              } else {
                button.setText(buttonTitles[i]);
              }
            }
            // In debug mode each button gets a random background color so its bounds are visible
            // on screen.
            if (isDebugging) {
              Random rnd = new Random();
              int color = Color.rgb(rnd.nextInt(255), rnd.nextInt(255), rnd.nextInt(255));
              button.setBackgroundColor(color);
              Log.d(TAG, "Pos X: " + positionX + " - Y: " + positionY);
            } else {
              // A drawable id of 0 means no drawable, so the plain background color is used.
              if (buttonDrawableId != 0)
                button.setBackgroundResource(buttonDrawableId);
              else
                button.setBackgroundColor(buttonBackgroundColor);
            }

            LayoutParams params = new LayoutParams(buttonWidth, buttonHeight);
            // The size comes from the LayoutParams, while the offset inside the frame is applied
            // through setX and setY.
            button.setX(positionX);
            button.setY(positionY);
            button.setLayoutParams(params);
            button.setTextColor(buttonColor);
            button.setGravity(Gravity.CENTER);

            // Listener i is paired with title i and position i.
            button.setOnClickListener(onClickListenerList.get(i));

            buttons.add(button);
            view.addView(button);
          }
        }

        // Rotation runs only after every button is added, because it adjusts each button's current
        // Y.
        setButtonsDegree();
      }
    });
  }

  /**
   * Does nothing until a layout pass has created buttons.
   */
  public void splashButtonsEnable(boolean b) {
    if (buttons != null && buttons.size() > 0) {
      for (int i = 0; i < buttons.size(); i++) {
        buttons.get(i).setEnabled(b);
      }
    }
  }

  private void setButtonsDegree() {
    // Skips when the rotation is 0, when there are no buttons, or when lastButtonIndex is past the
    // end of the list.
    if (buttonDegree == 0 || buttons == null || buttons.size() == 0 || lastButtonIndex > (buttons.size() - 1)) {
      return;
    }

    for (int i = firstButtonIndex; i <= lastButtonIndex; i++) {
      buttons.get(i).setRotation(buttonDegree);
      float y = buttons.get(i).getY();
      float height = buttons.get(i).getLayoutParams().height;
      // Moves the rotated button up by height divided by the reduction; for example, a height of
      // 120 and a reduction of 4 raise it by 30 pixels.
      buttons.get(i).setY(y - height / heightReductionAfterRotating);
    }
  }

  public void setButtonHtml() {
  }
}
