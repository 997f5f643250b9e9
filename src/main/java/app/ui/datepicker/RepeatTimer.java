package app.ui.datepicker;

import android.view.View;

/**
 * Steps the field every 250 ms for the first five ticks, then every 150 ms, until stopRepeating is
 * called.
 */
class RepeatTimer extends Thread {

  /**
   * Written on the UI thread and read on this thread; volatile so the loop sees the change
   * promptly.
   */
  private volatile boolean running = true;
  private int repeatCount = 0;
  private DateTimePicker listener;
  private View view;

  public RepeatTimer(DateTimePicker listener, View v) {
    super();
    this.listener = listener;
    view = v;
    start();
  }

  public void stopRepeating() throws InterruptedException {
    running = false;

    // Join
    join();
  }

  @Override
  public void run() {
    super.run();
    while (running) {
      try {
        if (repeatCount < 5) {
          Thread.sleep(250);
        } else {
          Thread.sleep(150);
        }
        // Update on main UI Thread
        view.post(new Runnable() {
          @Override
          public void run() {
            listener.adjustField(view);
          }
        });
        // Add to repeat count
        repeatCount++;
      } catch (InterruptedException e) {
        e.printStackTrace();
      }
    }
  }
}
