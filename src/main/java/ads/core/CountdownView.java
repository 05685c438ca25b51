/*
 * Contract for a countdown widget: color, visibility, maximum and current time, and its View.
 */
package ads.core;

import android.view.View;

public interface CountdownView {

  void setColor(int color);

  void setVisible(boolean visible);

  void setMaxTime(float maxTime);

  void setTimeChanged(float time);

  View getView();
}
