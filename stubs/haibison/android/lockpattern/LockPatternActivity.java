// Stands in for the haibison lock-pattern library's LockPatternActivity: draws a 3x3 pattern to create or compare.
package haibison.android.lockpattern;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Arrays;

public class LockPatternActivity extends Activity {

    public static final String EXTRA_PATTERN = "haibison.android.lockpattern.EXTRA_PATTERN";

    public static class IntentBuilder {
        private final Intent intent;

        private IntentBuilder(Context context) {
            intent = new Intent(context, LockPatternActivity.class);
        }

        public static IntentBuilder newPatternCreator(Context context) {
            return new IntentBuilder(context);
        }

        public static IntentBuilder newPatternComparator(Context context, char[] pattern) {
            IntentBuilder builder = new IntentBuilder(context);
            builder.intent.putExtra(EXTRA_PATTERN, pattern);
            return builder;
        }

        public void startForResult(Fragment fragment, int requestCode) {
            fragment.startActivityForResult(intent, requestCode);
        }
    }

    private TextView message;
    private char[] firstPattern;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        message = new TextView(this);
        message.setText("Draw your pattern");
        root.addView(message);
        root.addView(new PatternView(this), new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
    }

    /**
     * Any pattern of one or more dots is accepted, with no minimum such as the library's default
     * of four dots. A failed comparison ends at once with RESULT_CANCELED and allows no retries.
     */
    void onPatternDrawn(char[] pattern) {
        char[] expected = getIntent().getCharArrayExtra(EXTRA_PATTERN);
        if (expected != null) {
            setResult(Arrays.equals(expected, pattern) ? RESULT_OK : RESULT_CANCELED);
            finish();
        } else if (firstPattern == null) {
            firstPattern = pattern;
            message.setText("Draw the pattern again to confirm");
        } else if (Arrays.equals(firstPattern, pattern)) {
            // The result carries the raw dot digits '0' to '8', where the library by default
            // returns a SHA-1 hash of the pattern.
            setResult(RESULT_OK, new Intent().putExtra(EXTRA_PATTERN, pattern));
            finish();
        } else {
            firstPattern = null;
            message.setText("Patterns did not match, draw your pattern");
        }
    }

    // Dot k ('0' + k) sits at column k % 3, row k / 3 of a centred square grid.
    static class PatternView extends View {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final StringBuilder pattern = new StringBuilder();

        PatternView(Context context) {
            super(context);
            paint.setColor(0xFF1E88E5);
        }

        private float cell() {
            return Math.min(getWidth(), getHeight()) / 3f;
        }

        private float centerX(int k) {
            return (getWidth() - 3 * cell()) / 2 + (k % 3 + 0.5f) * cell();
        }

        private float centerY(int k) {
            return (getHeight() - 3 * cell()) / 2 + (k / 3 + 0.5f) * cell();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            paint.setStrokeWidth(cell() / 15);
            for (int k = 0; k < 9; k++) {
                boolean on = pattern.indexOf(String.valueOf((char) ('0' + k))) >= 0;
                canvas.drawCircle(centerX(k), centerY(k), cell() / (on ? 6 : 10), paint);
            }
            for (int i = 1; i < pattern.length(); i++) {
                int a = pattern.charAt(i - 1) - '0', b = pattern.charAt(i) - '0';
                canvas.drawLine(centerX(a), centerY(a), centerX(b), centerY(b), paint);
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            for (int k = 0; k < 9; k++) {
                char c = (char) ('0' + k);
                if (Math.hypot(event.getX() - centerX(k), event.getY() - centerY(k)) < cell() / 3
                        && pattern.indexOf(String.valueOf(c)) < 0) {
                    pattern.append(c);
                }
            }
            if (event.getAction() == MotionEvent.ACTION_UP && pattern.length() > 0) {
                char[] drawn = pattern.toString().toCharArray();
                pattern.setLength(0);
                ((LockPatternActivity) getContext()).onPatternDrawn(drawn);
            }
            invalidate();
            return true;
        }
    }
}
