/*
 * Wraps one Android EditText with a single TextWatcher that hands each user edit to a pluggable
 * InputMode. The mode rewrites the raw text into its own format, stores the parsed result in the
 * shared Value object and then calls OnValueChangedListener. Modes cover range-limited integers
 * and decimals, length-limited text, fixed-width degree:minute:second fields held as radians, and
 * date and time masks; DDMMSS converts between radians and those strings. Corrected text goes back
 * to the view through setInnerText, and the isDefault flag keeps that write-back from being
 * processed a second time. setInput must choose the type before the range or length setters do
 * anything, because they cast the current mode by type; listeners may be set at any time.
 */
package com.fenrania.eme_drill.ui.view;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 对EditText进行辅助处理的工具类（对象）
 * 功能如下：
 * 1、固定输入的数字范围
 * 2、输入文本检测，并给出默认值
 * 3、自动（根据输入内容）返回对应值（double,int等）
 */
public class EditTextHelper {
    /**
     * The wrapped view. The watcher added in the constructor listens on it, and every write-back,
     * cursor move and listener call uses this same instance.
     */
    private EditText et;
    /**
     * Current mode. setInput replaces it; while it is null, the watcher, getMaxLen and setMaxLen
     * create a TextMode with the stored listeners, so a helper used without setInput behaves as
     * plain text.
     */
    private InputMode im;
    /*
     * 状态位。
     * isModify is used for keep track of modified.
     * It may be read by other.
     */
    private boolean isModify = false;
    /**
     * Set to true just before the helper writes text itself (setInnerText, setDefaultText), so the
     * watcher's next onTextChanged only places the cursor; afterTextChanged sets it back to false
     * when no mode result is pending.
     */
    private boolean isDefault = false;
    /**
     * Kept here as well as in the mode, so a mode created later by setInput or lazily by the
     * watcher receives the same listeners; the text listener stays here because only the watcher
     * calls it.
     */
    private OnTextChangelistener textChangelistener;
    private OnInputErrorListener inputErrorListener;
    private OnValueChangedListener valueChangedListener;
    /**
     * 新值
     */
    Value value = new Value();

    /**
     * Writes mode-corrected text back into the view. Both flags must be set before setText,
     * because setText runs the watcher before it returns: isModify records the change and
     * isDefault turns the nested pass into a cursor move. A null string is written as empty text.
     */
    private void setInnerText(String str) {
        if (str == null)
            str = "";
        isModify = true;
        isDefault = true;
        et.setText(str);
    }

    /**
     * 构造方法，构造时需传入EditText
     *
     * @param view
     */
    public EditTextHelper(EditText view) {
        et = view;
        // Every mode runs through this watcher. A user edit goes to the mode's onTextChanged,
        // which stores the corrected text in result. afterTextChanged then writes that text back
        // through setInnerText when it differs from the edit. The write fires the watcher again
        // with isDefault set, so the
        // nested pass only moves the cursor and the mode never reprocesses its own output.
        et.addTextChangedListener(new TextWatcher() {
            // Text the mode returned for the edit in progress, carried from onTextChanged to
            // afterTextChanged; it stays null for helper writes and for empty text.
            String result;

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                String str = s.toString();
                // No setInput yet: a plain TextMode is created on the first change and given the
                // listeners known so far.
                if (im == null) {
                    im = new TextMode(EditTextHelper.this);
                    im.setOnValueChangedListener(valueChangedListener);
                    im.setOnInputErrorListener(inputErrorListener);
                }

                // Helper-originated write (default text or write-back): the mode is not run again.
                // Only the cursor is placed where the mode wants it, which is the end of the text
                // for plain modes and the tracked mask position for the fixed-width ones.
                if (isDefault) {
                    et.setSelection(im.getLocation(str));
                    return;
                }
                // Cleared field: the mode is skipped, so no clamping or mask rebuild happens. The
                // shared Value is zeroed and reported only when a value listener is set; without
                // one, the old numbers stay readable through the getters.
                if (str.equals("")) {
                    if (valueChangedListener != null) {
                        value.reSet();
                        valueChangedListener.OnValueChanged(value, et);
                    }
                    return;
                }
                // The text listener sees the raw edit before the mode corrects it. It is not
                // called for helper writes or for empty text.
                if (textChangelistener != null) {
                    textChangelistener.onTextChanged(s, start, before, count);
                }

                // A non-null return is written back in afterTextChanged only when the mode changed
                // the text, so an accepted edit keeps its text and cursor.
                result = im.onTextChanged(str, start, before, count);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Write-back happens for user edits only. When the mode accepted the text as
                // typed, nothing is written and the field is just marked modified; otherwise the
                // corrected text replaces it. Any other call, including the nested one that
                // setInnerText causes, ends the helper write by clearing isDefault.
                if (result != null && !isDefault) {
                    String tempResult = result;
                    // Cleared before setInnerText, so the nested afterTextChanged that the write
                    // triggers finds no pending result and takes the branch that clears isDefault.
                    result = null;
                    if (tempResult.equals(s.toString()))
                        isModify = true;
                    else
                        setInnerText(tempResult);
                    result = null;
                } else
                    isDefault = false;
            }
        });
    }

    public EditText getEditText() {
        return et;
    }

    /**
     * 动态设置是否可用
     *
     * @param b
     */
    public void setEnabled(boolean b) {
        // Focusable, enabled and focusable-in-touch-mode are switched together, so a disabled
        // field cannot take focus by touch either.
        et.setFocusable(b);
        et.setEnabled(b);
        et.setFocusableInTouchMode(b);
    }

    /**
     * 动态设置这EditText是否可见
     *
     * @param visibility
     */
    public void setVisibility(int visibility) {
        et.setVisibility(visibility);
    }

    /**
     * 获取混合型输入框最大值,非数值类型返回-1
     */
    public double getMaxValue() {
        // Reads the bound from the mode that setInput created for the current type; the casts hold
        // because setInput sets type and im together. Integer and float bounds widen to double,
        // and text, mask and field types return -1.
        switch (type) {
            case intNumber:
            case positiveInteger:
            case negativeInteger:
                return (double) (((IntNumberMode) im).max);
            case doubleNumber:
                return ((DoubleNumberMode) im).max;
            case floatNumber:
                return (double) (((FloatNumberMode) im).max);

        }
        return -1;
    }

    /**
     * 设置混合型输入框最大值
     */
    public void setMaxValue(double max) {
        // Narrowing follows Java rules: fractions are cut off (9.7 becomes 9 for integer types),
        // and doubles beyond the int range saturate to Integer.MAX_VALUE or Integer.MIN_VALUE.
        // Types without a numeric mode ignore the call.
        switch (type) {
            case intNumber:
                ((IntNumberMode) im).setMax((int) max);
                break;
            case positiveInteger:
                // A positive-integer field cannot get a maximum below 1; such a value lifts the
                // maximum to Integer.MAX_VALUE, so setMaxValue(0) on a fresh positive field gives
                // [1, Integer.MAX_VALUE].
                if (max < 1)
                    max = Integer.MAX_VALUE;
                ((IntNumberMode) im).setMax((int) max);
                break;
            // A negative-integer field keeps its maximum at or below 0: any maximum above 0
            // becomes -1, while 0 itself is kept.
            case negativeInteger:
                if (max > 0)
                    max = -1;
                ((IntNumberMode) im).setMax((int) max);
                break;
            case floatNumber:
                ((FloatNumberMode) im).setMax((float) max);
                break;
            case doubleNumber:
                ((DoubleNumberMode) im).setMax(max);
                break;
        }
    }

    /**
     * 获取混合型输入框最小值,非数值类型返回-1
     */
    public double getMinValue() {
        switch (type) {
            case intNumber:
            case positiveInteger:
            case negativeInteger:
                return (double) (((IntNumberMode) im).min);
            case doubleNumber:
                return ((DoubleNumberMode) im).min;
            case floatNumber:
                return (double) (((FloatNumberMode) im).min);

        }
        return -1;
    }

    /**
     * 设置混合型输入框最小值
     */
    public void setMinValue(double min) {
        // Same narrowing and type rules as setMaxValue. Each numeric setter also recomputes the
        // range class that decides how out-of-range typing is trimmed.
        switch (type) {
            case intNumber:
                ((IntNumberMode) im).setMin((int) min);
                break;
            // A positive-integer field keeps a minimum of at least 1; for example, setMinValue(-5)
            // stores 1.
            case positiveInteger:
                if (min < 1)
                    min = 1;
                ((IntNumberMode) im).setMin((int) min);
                break;
            // For a negative-integer field, a minimum above 0 is replaced by Integer.MIN_VALUE,
            // which removes the lower limit.
            case negativeInteger:
                if (min > 0)
                    min = Integer.MIN_VALUE;
                ((IntNumberMode) im).setMin((int) min);
                break;
            case floatNumber:
                ((FloatNumberMode) im).setMin((float) min);
                break;
            case doubleNumber:
                ((DoubleNumberMode) im).setMin(min);
                break;
        }
    }

    /**
     * 获取文本型输入框最大长度,-1代表不限制
     */
    public int getMaxLen() {
        // With the default text type and no mode yet, a TextMode is created so the stored length
        // can be read. Password and phone modes extend TextMode, so the cast holds for all three
        // text-like types; other types, field included, report -1.
        if (type == InputType.text && im == null) {
            im = new TextMode(EditTextHelper.this);
            im.setOnValueChangedListener(valueChangedListener);
            im.setOnInputErrorListener(inputErrorListener);
        }
        switch (type) {
            case text:
            case password:
            case phoneNumber:
                return ((TextMode) im).maxLen;
        }
        return -1;
    }

    /**
     * 设置文本型输入框最大长度
     */
    public void setMaxLen(int maxLen) {
        // Same lazy creation as getMaxLen. The length reaches the mode only for the text, password
        // and phone types and is dropped for the rest.
        if (type == InputType.text && im == null) {
            im = new TextMode(EditTextHelper.this);
            im.setOnValueChangedListener(valueChangedListener);
            im.setOnInputErrorListener(inputErrorListener);
        }
        switch (type) {
            case text:
            case password:
            case phoneNumber:
                ((TextMode) im).setMaxLen(maxLen);
            default:
                break;
        }
    }

    /**
     * Sets text through the mode's setDefaultValue, which normalizes it and fills the shared
     * Value; for example, an integer field with range [1, 10] turns "50" into "5". isDefault is
     * raised before setText so the watcher does not run the mode a second time, and isModify is
     * left alone.
     */
    public void setDefaultText(String defaultText) {
        if (defaultText == null)
            defaultText = "";
        String temp = defaultText;
        isDefault = true;
        // With no mode yet, the text is written as given.
        if (im != null)
            temp = im.setDefaultValue(temp);
        et.setText(temp);
    }

    /**
     * 获取文字
     *
     * @return
     */
    public String getText() {
        return et.getText().toString();
    }

    /**
     * 设置文字
     *
     * @param text
     */
    public void setText(CharSequence text) {
        // Null clears the field, and the watcher then takes its empty-text path.
        if (text == null) {
            et.setText("");
            return;
        }
        String temp = text.toString();
        // Unlike setDefaultText, isDefault stays false here. After this normalization the watcher
        // also runs the mode's onTextChanged on the new text as if it were typed, so non-empty
        // text marks the field modified.
        if (im != null)
            temp = im.setDefaultValue(temp);
        et.setText(temp);
    }

    /**
     * The resource overloads skip setDefaultValue; the watcher still passes the loaded text
     * through the mode.
     */
    public void setText(int resid) {
        et.setText(resid);
    }

    public void setText(int resid, TextView.BufferType type) {
        et.setText(resid, type);
    }

    /**
     * The numeric getters return whatever the last mode wrote into the shared Value, with no check
     * of the current type; after an empty-field reset they return 0.
     */
    public double getDoubleValue() {
        return value.doubleValue;
    }

    public int getIntValue() {
        return value.intValue;
    }

    public float getFloatValue() {
        return value.floatValue;
    }

    /**
     * Latitude and latEx modes both write latitudeValue, and this getter returns it without
     * checking the type.
     */
    public double getlatitude() {
        if (value != null)
            return value.latitudeValue;
        else
            return 0;
    }

    public double getlongitude() {
        if (value != null && type == InputType.longitude)
            return value.longitudeValue;
        else
            return 0;
    }

    /**
     * Date and time modes also write dateTimeValue, but this getter returns it only for the
     * dateTime type.
     */
    public String getDateTime() {
        if (value != null && type == InputType.dateTime)
            return value.dateTimeValue;
        else
            return "";//如果当前的输入不是时间日期类型，返回空值
    }

    /**
     * The angle comes back in radians, as DDMMSS.parseAngle stores it.
     */
    public double getAngle() {
        if (value != null && type == InputType.angle)
            return value.angle;
        else
            return 0.0;//如果当前的输入不是角度类型，返回0.0
    }

    public InputType getInputType() {
        return type;
    }

    /**
     * Starts as text, so setInput(InputType.text) on a fresh helper returns at once and the
     * TextMode is created lazily instead.
     */
    private InputType type = InputType.text;

    /**
     * 构造指定的输入框型.建议先设置默认值，再订阅事件
     *
     * @param type
     * @see setDefaultText
     * @see setOnValueChangedListener
     * @see setOnInputErrorListener
     */
    public void setInput(InputType type) {
        // Choosing the current type again keeps the existing mode together with its bounds, length
        // and mask state.
        if (this.type == type)
            return;
        this.type = type;
        // Every other type gets a fresh mode, so earlier bounds and lengths are lost and must be
        // set again after this call.
        switch (type) {
            case intNumber:
                im = new IntNumberMode(this);
                break;
            // The positive and negative integer types are IntNumberMode with one bound preset: min
            // 1 or max -1.
            case positiveInteger:
                im = new IntNumberMode(this);
                ((IntNumberMode) im).setMin(1);
                break;
            case negativeInteger:
                im = new IntNumberMode(this);
                ((IntNumberMode) im).setMax(-1);
                break;
            case floatNumber:
                im = new FloatNumberMode(this);
                break;
            case doubleNumber:
                im = new DoubleNumberMode(this);
                break;
            case text:
                im = new TextMode(this);
                break;
            case password:
                im = new PasswordMode(this);
                break;
            case phoneNumber:
                im = new PhoneNumberMode(this);
                break;
            case field:
                im = new FieldMode(this);
                break;
            case latitude:
                im = new LatitudeMode(this);
                break;
            case latEx:
                im = new LatExMode(this);
                break;
            case longitude:
                im = new LongitudeMode(this);
                break;
            case angle:
                im = new AngleMode(this);
                break;
            case dateTime:
                im = new DateTimeMode(this);
                break;
            case date:
                im = new DateMode(this);
                break;
            case time:
                im = new TimeMode(this);
                break;
            default:
                break;
        }
        // The new mode gets the stored listeners and the keyboard type. Its initial text goes
        // through setDefaultText, so Value is filled for that text and the value listener may
        // fire; for example, latitude shows 00:00:00.00000N, parsed to 0 radians.
        if (im != null) {
            im.setOnValueChangedListener(valueChangedListener);
            im.setOnInputErrorListener(inputErrorListener);
            et.setInputType(im.getAndroidInputType());
            setDefaultText(im.getInit());
        }
    }

    /**
     * 返回状态
     *
     * @return 若修改了返回true
     */
    public boolean isModify() {
        // Becomes true once the watcher handles a non-empty edit outside a helper write; nothing
        // in this class sets it back to false.
        return isModify;
    }

    /**
     * 获取输入错误时的回调
     *
     * @return
     */
    public OnInputErrorListener getOnInputErrorListener() {
        return inputErrorListener;
    }

    /**
     * 输入错误时的回调
     *
     * @param inputErrorListener
     */
    public void setOnInputErrorListener(
            OnInputErrorListener inputErrorListener) {
        // Also forwarded to the current mode, because the modes raise the error themselves; a
        // later mode receives it from setInput.
        this.inputErrorListener = inputErrorListener;
        if (im != null)
            im.setOnInputErrorListener(inputErrorListener);
    }

    public OnTextChangelistener getOnTextChangelistener() {
        return textChangelistener;
    }

    public void setOnTextChangelistener(
            OnTextChangelistener textChangelistener) {
        // Not forwarded: only the watcher calls this listener.
        this.textChangelistener = textChangelistener;
    }

    /**
     * 获取数值改变事件处理
     *
     * @return
     */
    public OnValueChangedListener getOnValueChangedListener() {
        return valueChangedListener;
    }

    /**
     * 设置数值改变事件处理
     *
     * @param valueChangedListener
     */
    public void setOnValueChangedListener(
            OnValueChangedListener valueChangedListener) {
        // Forwarded to the current mode, because modes call it directly after each accepted
        // change.
        this.valueChangedListener = valueChangedListener;
        if (im != null)
            im.setOnValueChangedListener(valueChangedListener);
    }

    /**
     * 数值改变时返回的值
     */
    public class Value {
        public double doubleValue;
        public float floatValue;
        public int intValue;
        public String strValue;
        public String dateTimeValue;
        public double latitudeValue;  //纬度值
        public double longitudeValue;  //经度值
        public double angle;  //角度值

        /**
         * Called only from the watcher, when the field becomes empty and a value listener is set.
         */
        public void reSet() {
            doubleValue = 0;
            floatValue = 0;
            intValue = 0;
            strValue = "";
            dateTimeValue = "";
            latitudeValue = 0;
            longitudeValue = 0;
            angle = 0;
        }
    }

    public static enum InputType {
        positiveInteger, negativeInteger, floatNumber, intNumber,
        doubleNumber, password, text, phoneNumber, latitude, latEx, longitude, field, angle, doublewithunit, dateTime, date, time
    }

    /**
     * Receives the shared Value and the view after each change a mode accepts, and after the
     * empty-field reset.
     */
    public interface OnValueChangedListener {
        public void OnValueChanged(Value value, EditText et);
    }

    /**
     * 文本改变时回调
     *
     */
    public interface OnTextChangelistener {
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count);
    }

    /**
     * Raised by the numeric modes when the parsed number lies outside [min, max], before the text
     * is clamped or trimmed.
     */
    public interface OnInputErrorListener {
        /**
         * 输入错误（未达到范围要求）回调
         */
        public void onInputErrorOccur(EditText et, InputType type);
    }

    /**
     * Base of all modes. A mode receives the whole new text plus the TextWatcher triple (start,
     * before, count: the before characters at start were replaced by count new ones) and returns
     * the text to show. Returning the text unchanged leaves the field as typed.
     */
    public static abstract class InputMode {
        /**
         * Cursor target for the fixed-width modes, updated by their onTextChanged. -1 means none
         * yet, which their getLocation turns into 0.
         */
        protected int location = -1;
        protected EditTextHelper et;
        protected Pattern pat_edouble;
        /**
         * Alias of the helper's shared Value, taken in the constructor.
         */
        protected Value resultValue;
        protected OnValueChangedListener valueChangedlistener;
        protected OnInputErrorListener inputErrorlistener;

        public InputMode(EditTextHelper et) {
            this.et = et;
            resultValue = et.value;
        }

        public void setOnValueChangedListener(OnValueChangedListener listener) {
            valueChangedlistener = listener;
        }

        public void setOnInputErrorListener(OnInputErrorListener listner) {
            inputErrorlistener = listner;
        }

        /**
         * 对应EditText某些方法需要，获得最合适的光标位置
         *
         * @return
         */
        public int getLocation(String str) {
            // Plain modes put the cursor after the last character following a write-back, e.g.
            // position 5 for "12345".
            location = str.length();
            return location;
        }

        /**
         * 当设置默认值时需要对默认值进行处理，或者其他有特殊作用的操作
         *
         * @param str
         * @return
         */
        public String setDefaultValue(String str) {
            // The base default handling only expands scientific notation; numeric and text modes
            // override it to run their own rules.
            return edtoDString(str);
        }

        /**
         * 对应TextChanged事件回调
         *
         * @param str
         * @param start
         * @param before
         * @param count
         * @return
         */
        public abstract String onTextChanged(String str, int start, int before,
                                             int count);

        /**
         * Flags that setInput passes to EditText.setInputType.
         */
        public abstract int getAndroidInputType();

        /**
         * 将科学计数法表示的数字展开为普通小数表示
         */
        protected String edtoDString(String str) {
            // Compiled on first use and then kept. It finds one digit, a point, more digits, then
            // an exponent marker and an optional negative exponent; the character class [E,e] also
            // accepts a comma as the marker.
            if (pat_edouble == null)
                pat_edouble = Pattern.compile("-?\\d\\.\\d+[E,e]-?\\d+");
            Matcher mat = pat_edouble.matcher(str);
            // Text without such a number comes back unchanged. Otherwise only the matched number
            // is returned, so any characters around it are dropped.
            if (!mat.find())
                return str;
            String[] temps = mat.group().split("[E,e]");
            // A zero exponent skips both branches and returns the mantissa, e.g. 3.2E0 gives 3.2.
            int w = Integer.parseInt(temps[1]);
            StringBuilder sb = new StringBuilder(temps[0]);
            if (w > 0) {
                boolean hasMinus = sb.charAt(0) == '-';
                if (hasMinus)
                    sb.deleteCharAt(0);
                // Zeros pad the fraction until it has w digits, so the point can move w places.
                // For 1.5E3 this gives "1.500", then "1500" after the point is removed, "1500."
                // after inserting at w+1, and "1500" once the bare point is dropped. 1.2345E2
                // needs no padding and gives 123.45.
                int count = Math.abs(w) - sb.length() + 2;
                if (count > 0)
                    for (int i = 0; i < count; i++)
                        sb.append("0");
                sb.deleteCharAt(1);
                sb.insert(w + 1, ".");
                if (sb.charAt(sb.length() - 1) == '.')
                    sb.deleteCharAt(sb.length() - 1);
                if (hasMinus)
                    sb.insert(0, '-');
            } else if (w < 0) {
                // Negative exponent: the point is removed, |w| zeros go in front, and the point
                // follows the first zero. For -2.5e-3 this gives 25, 00025, 0.0025, then -0.0025.
                boolean hasMinus = sb.charAt(0) == '-' ? true : false;
                if (hasMinus)
                    sb.deleteCharAt(0);
                sb.deleteCharAt(1);
                int count = Math.abs(w);
                for (int i = 0; i < count; i++)
                    sb.insert(0, '0');
                sb.insert(1, '.');
                if (hasMinus)
                    sb.insert(0, '-');
                // A single trailing zero is removed: 1.0E-2 gives 0.0010 and then 0.001.
                if (sb.charAt(sb.length() - 1) == '0')
                    sb.deleteCharAt(sb.length() - 1);
            }
            return sb.toString();
        }

        /**
         * 获取初始值（对应InpuTyPe）
         *
         * @return
         */
        public String getInit() {
            // Initial text written by setInput; modes with a fixed mask return their template.
            return "";
        }

        public String goback(String str) {
            // Drops one character from the end; numeric modes call it repeatedly to trim text
            // until it matches again. Empty text stays empty.
            if (str.length() > 0)
                str = str.substring(0, str.length() - 1);
            else
                str = "";
            return str;
        }
    }

    /**
     * Whole numbers kept inside [min, max] while typing. The text is first cut back to a valid
     * integer, then checked against the range. An out-of-range zero is clamped, and other
     * out-of-range values are shortened from the end according to the range class.
     */
    public static class IntNumberMode extends InputMode {
        /**
         * At most nine digits, so Integer.parseInt cannot overflow (999999999 is below 2^31-1).
         */
        private Pattern pat = Pattern.compile("^-?\\d{0,9}$");
        private int max = Integer.MAX_VALUE;
        private int min = Integer.MIN_VALUE;
        /**
         * Records where zero sits relative to the range and is recomputed by both setters. It lets
         * partial input that can still grow into a valid number stay on screen, e.g. 5 on the way
         * to 50 in [10, 99].
         */
        private int inputInMinAndMax = 1;  //1代表在区间范围内 0代表(-MAX,min)[max,MAX] -1代表[min,0],-2代表[0,max]

        public IntNumberMode(EditTextHelper et) {
            super(et);
        }

        /**
         * An inverted range such as min 5 and max 0 lands in class 0, for which isNeedGoBack asks
         * for no trimming.
         */
        public void setMax(int max) {
            this.max = max;
            if (min < 0 && max < 0)
                this.inputInMinAndMax = -1;
            else if (min <= 0 && max >= 0)
                this.inputInMinAndMax = 1;
            else if (max > 0 && min > 0)
                this.inputInMinAndMax = -2;
            else
                this.inputInMinAndMax = 0;
        }

        public void setMin(int min) {
            this.min = min;
            if (min < 0 && max < 0)
                this.inputInMinAndMax = -1;
            else if (min <= 0 && max >= 0)
                this.inputInMinAndMax = 1;
            else if (max > 0 && min > 0)
                this.inputInMinAndMax = -2;
            else
                this.inputInMinAndMax = 0;
        }

        public String onTextChanged(String str, int start, int before,
                                    int count) {
            // Empty text and a bare minus are partial input and are returned without notifying.
            if (str.length() == 0)
                return str;
            if (str.equals("-"))
                return str;
            // Invalid text is cut from the end until it parses: 12a becomes 12, and a ten-digit
            // number loses its last digit. If only empty text or a minus remains, that is returned
            // without notifying.
            if (!pat.matcher(str).find()) {
                while (true) {
                    str = goback(str);
                    if (str.length() == 0 || str.equals("-"))
                        return str;
                    if (pat.matcher(str).find())
                        break;
                }
            }
            int result = Integer.parseInt(str);
            // Out of range: the error listener runs first, then the value is corrected.
            if (!isSpecification(result)) {
                if (inputErrorlistener != null)
                    inputErrorlistener.onInputErrorOccur(et.getEditText(), et.getInputType());
                // A zero outside the range jumps to the near bound: a positive-integer field (min
                // 1) turns 0 into 1, and a field with max -1 turns 0 into -1.
                if (result == 0) {
                    if (min > result) {
                        result = min;
                        str = String.valueOf(min);
                    } else if (max < result) {
                        result = max;
                        str = String.valueOf(max);
                    }
                }
                // Trims digits while isNeedGoBack reports the value unusable; in [-100, 100],
                // typing 150 leaves 15. Reaching empty text or a bare minus returns it without
                // notifying.
                while (isNeedGoBack(result)) {
                    str = goback(str);
                    if (str.length() == 0 || str.equals("-"))
                        return str;
                    else
                        result = Integer.parseInt(str);
                }
            }

            notify(result);
            return str;
        }

        /**
         * Class 1 (range contains 0) trims any value outside [min, max]. Class -1 (all negative)
         * keeps values between min and 0, such as -5 in [-500, -10], because more digits can still
         * bring them into range. Class -2 (all positive) keeps values between 0 and max. Class 0
         * keeps everything.
         */
        private boolean isNeedGoBack(int result) {
            switch (inputInMinAndMax) {
                case 1:
                    return !isSpecification(result);
                case -1:
                    if (result >= min && result <= 0)
                        return false;
                    else
                        return true;
                case -2:
                    if (result <= max && result >= 0)
                        return false;
                    else
                        return true;
            }
            return false;
        }

        private boolean isSpecification(int value) {
            if (value <= max && value >= min)
                return true;
            else
                return false;
        }

        /**
         * Stores the number in the shared Value and reports it; this runs for every accepted edit,
         * even when the text did not change.
         */
        private void notify(int value) {
            resultValue.intValue = value;
            if (valueChangedlistener != null)
                valueChangedlistener.OnValueChanged(resultValue, et.et);
        }

        /**
         * Defaults are trimmed of surrounding spaces and then follow the typing rules, so an
         * out-of-range default is corrected and raises the error listener. There is no exponent
         * expansion here: 1.5E3 is cut back to 1.
         */
        public String setDefaultValue(String str) {
            return onTextChanged(str.trim(), 0, 0, 0);
        }

        @Override
        public int getAndroidInputType() {
            return android.text.InputType.TYPE_CLASS_NUMBER;
        }

    }

    /**
     * Decimal numbers kept inside [min, max], with the same parse, clamp and trim steps as the
     * integer mode.
     */
    public static class DoubleNumberMode extends InputMode {
        /**
         * Accepts an optional fraction and an optional exponent, so parseDouble reads forms such
         * as 2.5e3 directly.
         */
        private Pattern pat = Pattern.compile("^-?\\d+(\\.\\d+)?([E,e]-?\\d+)?$");
        private double max = Double.MAX_VALUE;
        /**
         * The lowest default is -Double.MAX_VALUE because Double.MIN_VALUE is the smallest
         * positive double, not the most negative one.
         */
        private double min = -Double.MAX_VALUE;
        private int inputInMinAndMax = 1;  //1代表在区间范围内 0代表(-MAX,min)[max,MAX] -1代表[min,0],-2代表[0,max]

        public DoubleNumberMode(EditTextHelper et) {
            super(et);
        }

        public void setMax(double max) {
            this.max = max;
            if (min < 0 && max < 0)
                this.inputInMinAndMax = -1;
            else if (min <= 0 && max >= 0)
                this.inputInMinAndMax = 1;
            else if (max > 0 && min > 0)
                this.inputInMinAndMax = -2;
            else
                this.inputInMinAndMax = 0;
        }

        public void setMin(double min) {
            this.min = min;
            if (min < 0 && max < 0)
                this.inputInMinAndMax = -1;
            else if (min <= 0 && max >= 0)
                this.inputInMinAndMax = 1;
            else if (max > 0 && min > 0)
                this.inputInMinAndMax = -2;
            else
                this.inputInMinAndMax = 0;
        }

        @Override
        public String onTextChanged(String str, int start, int before, int count) {
            if (str.length() == 0 || str.equals("-"))
                return str;
            // A trailing point is kept as typed and not reported, so the user can go on to type
            // the fraction digits.
            if (str.charAt(str.length() - 1) == '.')
                return str;
            // Long input is cut to 18 characters before matching.
            if (str.length() > 18)
                str = str.substring(0, 18);
            if (!pat.matcher(str).find()) {
                while (true) {
                    str = goback(str);
                    if (str.length() == 0 || str.equals("-"))
                        return str;
                    if (pat.matcher(str).find())
                        break;
                }
            }
            double result = Double.parseDouble(str);
            if (!isSpecification(result)) {
                if (inputErrorlistener != null)
                    inputErrorlistener.onInputErrorOccur(et.getEditText(), et.getInputType());
                // An out-of-range zero is replaced by the near bound, shown through
                // String.valueOf: in [2.5, 10], typing 0 shows 2.5.
                if (result == 0) {
                    if (min > result) {
                        result = min;
                        str = String.valueOf(min);
                    } else if (max < result) {
                        result = max;
                        str = String.valueOf(max);
                    }
                }
                while (isNeedGoBack(result)) {
                    str = goback(str);
                    if (str.length() == 0 || str.equals("-"))
                        return str;
                    else
                        result = Double.parseDouble(str);
                }
            }
            notify(result);
            return str;
        }

        /**
         * Same range classes as IntNumberMode.isNeedGoBack, applied to doubles.
         */
        private boolean isNeedGoBack(double result) {
            switch (inputInMinAndMax) {
                case 1:
                    return !isSpecification(result);
                case -1:
                    if (result >= min && result <= 0)
                        return false;
                    else
                        return true;
                case -2:
                    if (result <= max && result >= 0)
                        return false;
                    else
                        return true;
            }
            return false;
        }

        private boolean isSpecification(double value) {
            if (value <= max && value >= min)
                return true;
            else
                return false;
        }

        private void notify(double value) {
            resultValue.doubleValue = value;
            if (valueChangedlistener != null)
                valueChangedlistener.OnValueChanged(resultValue, et.et);
        }

        @Override
        public int getAndroidInputType() {
            return android.text.InputType.TYPE_CLASS_NUMBER
                    | android.text.InputType.TYPE_NUMBER_FLAG_SIGNED
                    | android.text.InputType.TYPE_NUMBER_FLAG_DECIMAL;
        }

        @Override
        public String setDefaultValue(String str) {
            // Defaults are trimmed, expanded from scientific notation by edtoDString, then run
            // through the typing rules, so " 1.5E3 " becomes 1500.
            return onTextChanged(edtoDString(str.trim()), 0, 0, 0);
        }
    }

    /**
     * Float variant of the decimal mode: the pattern allows no exponent and input is cut to 8
     * characters.
     */
    public static class FloatNumberMode extends InputMode {
        private Pattern pat = Pattern.compile("^-?\\d+(\\.\\d+)?$");
        private float max = Float.MAX_VALUE;
        private float min = -Float.MAX_VALUE;
        private int inputInMinAndMax = 1;  //1代表在区间范围内 0代表(-MAX,min)[max,MAX] -1代表[min,0],-2代表[0,max]

        public FloatNumberMode(EditTextHelper et) {
            super(et);
        }

        public void setMax(float max) {
            this.max = max;
            if (min < 0 && max < 0)
                this.inputInMinAndMax = -1;
            else if (min <= 0 && max >= 0)
                this.inputInMinAndMax = 1;
            else if (max > 0 && min > 0)
                this.inputInMinAndMax = -2;
            else
                this.inputInMinAndMax = 0;
        }

        public void setMin(float min) {
            this.min = min;
            if (min < 0 && max < 0)
                this.inputInMinAndMax = -1;
            else if (min <= 0 && max >= 0)
                this.inputInMinAndMax = 1;
            else if (max > 0 && min > 0)
                this.inputInMinAndMax = -2;
            else
                this.inputInMinAndMax = 0;
        }

        @Override
        public String onTextChanged(String str, int start, int before, int count) {
            if (str.length() == 0 || str.equals("-"))
                return str;
            if (str.charAt(str.length() - 1) == '.')
                return str;
            // Eight characters at most, so 123.456789 becomes 123.4567.
            if (str.length() > 8)
                str = str.substring(0, 8);
            if (!pat.matcher(str).find()) {
                while (true) {
                    str = goback(str);
                    if (str.length() == 0 || str.equals("-"))
                        return str;
                    if (pat.matcher(str).find())
                        break;
                }
            }
            float result = Float.parseFloat(str);
            if (!isSpecification(result)) {
                if (inputErrorlistener != null)
                    inputErrorlistener.onInputErrorOccur(et.getEditText(), et.getInputType());
                if (result == 0) {
                    if (min > result) {
                        result = min;
                        str = String.valueOf(min);
                    } else if (max < result) {
                        result = max;
                        str = String.valueOf(max);
                    }
                }
                while (isNeedGoBack(result)) {
                    str = goback(str);
                    if (str.length() == 0 || str.equals("-"))
                        return str;
                    else
                        result = Float.parseFloat(str);
                }
            }
            notify(result);
            return str;
        }

        private boolean isNeedGoBack(float result) {
            switch (inputInMinAndMax) {
                case 1:
                    return !isSpecification(result);
                case -1:
                    if (result >= min && result <= 0)
                        return false;
                    else
                        return true;
                case -2:
                    if (result <= max && result >= 0)
                        return false;
                    else
                        return true;
            }
            return false;
        }

        /**
         * Takes a double, so the float value is compared after widening.
         */
        private boolean isSpecification(double value) {
            if (value <= max && value >= min)
                return true;
            else
                return false;
        }

        private void notify(float value) {
            resultValue.floatValue = value;
            if (valueChangedlistener != null)
                valueChangedlistener.OnValueChanged(resultValue, et.et);
        }

        @Override
        public int getAndroidInputType() {
            return android.text.InputType.TYPE_CLASS_NUMBER
                    | android.text.InputType.TYPE_NUMBER_FLAG_SIGNED
                    | android.text.InputType.TYPE_NUMBER_FLAG_DECIMAL;
        }

        @Override
        public String setDefaultValue(String str) {
            // Defaults are expanded from scientific notation first, because the float pattern
            // accepts no exponent.
            return onTextChanged(edtoDString(str.trim()), 0, 0, 0);
        }
    }

    /**
     * Free text with an optional length limit; the parsed value is the text itself, stored in
     * strValue.
     */
    public static class TextMode extends InputMode {
        /**
         * -1 means no limit.
         */
        private int maxLen = -1;

        public TextMode(EditTextHelper et) {
            super(et);
        }

        public void setMaxLen(int len) {
            this.maxLen = len;
        }

        public String onTextChanged(String str, int start, int before,
                                    int count) {
            // Longer text keeps its first maxLen characters; with limit 5, a pasted abcdefg
            // becomes abcde, which then replaces the field.
            if (maxLen != -1)
                if (str.length() > maxLen)
                    str = str.substring(0, maxLen);
            // The value listener is called on each change the watcher passes in, even when the
            // text is unchanged.
            resultValue.strValue = str;
            if (valueChangedlistener != null)
                valueChangedlistener.OnValueChanged(resultValue, et.et);
            return str;
        }

        @Override
        public int getAndroidInputType() {
            return android.text.InputType.TYPE_CLASS_TEXT;
        }

        @Override
        public String setDefaultValue(String str) {
            // Defaults get the same length cut, with no exponent expansion.
            return onTextChanged(str, 0, 0, 0);
        }
    }

    /**
     * Text rules of TextMode with the password keyboard variation.
     */
    public static class PasswordMode extends TextMode {
        public PasswordMode(EditTextHelper et) {
            super(et);
        }

        @Override
        public int getAndroidInputType() {
            return android.text.InputType.TYPE_CLASS_TEXT
                    | android.text.InputType.TYPE_TEXT_VARIATION_PASSWORD;
        }
    }

    /**
     * Text rules of TextMode with the phone keyboard class; the characters themselves are not
     * checked here.
     */
    public static class PhoneNumberMode extends TextMode {
        public PhoneNumberMode(EditTextHelper et) {
            super(et);
        }

        @Override
        public int getAndroidInputType() {
            return android.text.InputType.TYPE_CLASS_PHONE;
        }
    }

    //"00:00:00.00000N"格式
    public static class LatitudeMode extends InputMode {
        /**
         * Latitude in a fixed 15-character mask: degree digits at 0-1, minutes at 3-4, seconds at
         * 6-7, fraction at 9-13, hemisphere letter at 14, and separators at 2, 5 and 8. Edits
         * overwrite mask positions instead of shifting the text.
         */
        private Pattern pat_double = Pattern.compile("^-?\\d+(\\.\\d+)?$");
        /**
         * Degree:minute:second text with two or three degree digits and an optional hemisphere
         * letter. It is unanchored, so it also matches inside longer text.
         */
        private Pattern pat_BL = Pattern
                .compile("\\d{2,3}:\\d{2}:\\d{2}(\\.\\d{0,6})?[NSEW]?");

        /**
         * Last accepted mask; separator edits and ignored input fall back to it.
         */
        private StringBuilder tempString = new StringBuilder(
                "00:00:00.00000N");

        public LatitudeMode(EditTextHelper et) {
            super(et);
        }

        @Override
        public String setDefaultValue(String str) {
            // A plain decimal is read as radians and formatted with AngleFormat, so 0.5 becomes
            // 28:38:52.40312N. d:m:s text is kept as given and parsed to radians. Anything else
            // leaves the current mask and Value untouched.
            String temp = edtoDString(str);
            Matcher mat = pat_double.matcher(temp);
            if (mat.find()) {
                resultValue.latitudeValue = Double.parseDouble(mat.group());
                temp = DDMMSS.AngleFormat(resultValue.latitudeValue,
                        DDMMSS.latitude);
            } else if (pat_BL.matcher(temp).find()) {
                resultValue.latitudeValue = DDMMSS.parseAngle(temp);
            } else
                return tempString.toString();
            // The accepted default becomes the mask that later edits overwrite.
            tempString = new StringBuilder(temp);
            return temp;
        }

        @Override
        public int getLocation(String str) {
            // Returns the position tracked by onTextChanged and hanleChar instead of the text end,
            // so the cursor stays in the mask after a write-back.
            if (location == -1)
                location = 0;
            return location;
        }

        @Override
        public String onTextChanged(String str, int start, int before,
                                    int count) {
            // The cursor position after the raw edit is the starting point; hanleChar may move it
            // past a separator.
            location = et.et.getSelectionStart();
            str = hanleChar(str, start, before, count);
            resultValue.latitudeValue = DDMMSS.parseAngle(str);
            if (valueChangedlistener != null)
                valueChangedlistener.OnValueChanged(resultValue, et.et);
            return str;
        }

        private String hanleChar(String str, int start, int before, int count) {
            // An edit that starts on a separator is dropped, and the previous mask returns.
            switch (start) {
                case 2:
                case 5:
                case 8:
                    return tempString.toString();
                default:
                    // Deletion (no new characters): the deleted span is refilled with zeros so the
                    // mask keeps its length; removing the 4 of 12:34:56.78901N gives
                    // 12:30:56.78901N. If the deletion reached the end, the letter slot gets N
                    // back, and the cursor stays where the deletion began.
                    if (count == 0) {
                        tempString = new StringBuilder(str);
                        char[] str_0 = new char[before];
                        for (int i = 0; i < str_0.length; i++)
                            str_0[i] = '0';
                        tempString.insert(start, str_0);
                        if (start + before == 15)
                            tempString.replace(14, 15, "N");
                        location = start;
                        return tempString.toString();
                    }
                    if (count >= 1) {
                        // Once the degree tens digit in the mask is 9, typed characters are
                        // ignored; only a deletion can change the mask.
                        if (tempString.charAt(0) == '9')
                            return tempString.toString();
                        // Typing any character at or past the letter slot flips the hemisphere
                        // between N and S and holds the cursor on it.
                        if (start >= 14) {
                            location = 14;
                            if (tempString.charAt(14) == 'N')
                                return tempString.replace(14, 15, "S").toString();
                            else
                                return tempString.replace(14, 15, "N").toString();
                        }
                        int num = 0;
                        switch (start) {
                            // A 9 typed as the degree tens digit sets 90:00:00.00000.
                            case 0:
                                if (str.charAt(0) == '9')
                                    return tempString.replace(1, 14, "0:00:00.00000")
                                            .replace(0, 1, "9").toString();
                                else
                                    break;
                            // The cursor steps over the colon at 2.
                            case 1:
                                location++;
                                break;
                            // A minutes tens digit of 6 or more gives 60 minutes.
                            case 3:
                                num = Integer.parseInt(str.substring(3, 4));
                                if (num >= 6)
                                    return tempString.replace(3, 5, "60").toString();
                                break;
                            // Checks the minutes tens digit already in the mask; otherwise the
                            // cursor skips the colon at 5.
                            case 4:
                                num = Integer.parseInt(tempString.substring(3, 4));
                                if (num >= 6)
                                    return tempString.replace(3, 5, "60").toString();
                                else
                                    location++;
                                break;
                            // A seconds tens digit of 6 or more gives 60.00000 seconds.
                            case 6:
                                num = Integer.parseInt(str.substring(6, 7));
                                if (num >= 6)
                                    return tempString.replace(6, 14, "60.00000").toString();
                                else
                                    break;
                            // Position 7 also skips the point at 8, then, like the fraction
                            // positions, checks the seconds tens digit already in the mask.
                            case 7:
                                location++;
                            default:
                                num = Integer.parseInt(tempString.substring(6, 7));
                                if (num >= 6)
                                    return tempString.replace(6, 14, "60.00000").toString();
                                else
                                    break;
                        }
                        // Accepted typing overwrites count mask characters from start with the
                        // typed ones, so the length stays 15: typing 4 at 0 of 00:00:00.00000N
                        // gives 40:00:00.00000N.
                        str = str.substring(start, start + count);
                        tempString.replace(start, start + count, str);
                        return tempString.toString();
                    }
                    return tempString.toString();
            }
        }

        @Override
        public int getAndroidInputType() {
            return android.text.InputType.TYPE_CLASS_NUMBER
                    | android.text.InputType.TYPE_NUMBER_FLAG_SIGNED;
        }

        @Override
        public String getInit() {
            return "00:00:00.00000N";
        }

    }

    //"116:18:16.0123E"格式
    public static class LongitudeMode extends InputMode {
        /**
         * Longitude in a fixed 16-character mask: degrees at 0-2, minutes at 4-5, seconds at 7-8,
         * fraction at 10-14, E or W at 15, and separators at 3, 6 and 9. Decimal defaults are
         * radians, and edits overwrite in place as in LatitudeMode.
         */
        private Pattern pat_double = Pattern.compile("^-?\\d+(\\.\\d+)?$");
        private Pattern pat_BL = Pattern
                .compile("\\d{2,3}:\\d{2}:\\d{2}(\\.\\d{0,6})?[NSEW]?");

        private StringBuilder tempString = new StringBuilder(
                "000:00:00.00000E");

        public LongitudeMode(EditTextHelper et) {
            super(et);
        }

        @Override
        public String setDefaultValue(String str) {
            // Same default rules as LatitudeMode, formatted with three degree digits and E or W.
            String temp = edtoDString(str);
            Matcher mat = pat_double.matcher(temp);
            if (mat.find()) {
                resultValue.longitudeValue = Double.parseDouble(temp);
                temp = DDMMSS.AngleFormat(resultValue.longitudeValue,
                        DDMMSS.longitude);
            } else if (pat_BL.matcher(temp).find()) {
                resultValue.longitudeValue = DDMMSS.parseAngle(temp);
            } else {
                return tempString.toString();
            }
            tempString = new StringBuilder(temp);
            return temp;
        }

        @Override
        public int getLocation(String str) {
            if (location == -1)
                location = 0;
            return location;
        }

        @Override
        public String onTextChanged(String str, int start, int before,
                                    int count) {
            location = et.et.getSelectionStart();
            str = hanleChar(str, start, before, count);
            resultValue.longitudeValue = DDMMSS.parseAngle(str);
            if (valueChangedlistener != null)
                valueChangedlistener.OnValueChanged(resultValue, et.et);
            return str;
        }

        private String hanleChar(String str, int start, int before, int count) {
            switch (start) {
                case 3:
                case 6:
                case 9:
                    return tempString.toString();
                default:
                    // Deletion refills zeros; deleting up to the end puts E back in the letter
                    // slot.
                    if (count == 0) {
                        tempString = new StringBuilder(str);
                        char[] str_0 = new char[before];
                        for (int i = 0; i < str_0.length; i++)
                            str_0[i] = '0';
                        tempString.insert(start, str_0);
                        if (start + before == 16)
                            tempString.replace(15, 16, "E");
                        location = start;
                        return tempString.toString();
                    }
                    if (count >= 1) {
                        // Once the degrees start with 18, typed characters are ignored until
                        // something is deleted.
                        if (tempString.charAt(1) == '8' && tempString.charAt(0) == '1')
                            return tempString.toString();
                        if (start >= 15) {
                            location = 15;
                            if (tempString.charAt(15) == 'E')
                                return tempString.replace(15, 16, "W").toString();
                            else
                                return tempString.replace(15, 16, "E").toString();
                        }
                        int num = 0;
                        switch (start) {
                            // The degree hundreds digit becomes 0 when 0 is typed and 1 for any
                            // other character, so typing keeps the hundreds digit at 0 or 1.
                            case 0:
                                if (str.charAt(0) == '0')
                                    return tempString.replace(0, 1, "0").toString();
                                else
                                    return tempString.replace(0, 1, "1").toString();
                            // With hundreds digit 1, a tens digit of 8 or more sets
                            // 180:00:00.00000.
                            case 1:
                                num = Integer.parseInt(str.substring(1, 2));
                                if (str.charAt(0) == '1' && num >= 8)
                                    return tempString.replace(0, 15, "180:00:00.00000").toString();
                                break;
                            // The cursor skips the colon at 3.
                            case 2:
                                location++;
                                break;
                            // The minutes and seconds checks match LatitudeMode, shifted one place
                            // right for the third degree digit.
                            case 4:
                                num = Integer.parseInt(str.substring(4, 5));
                                if (num >= 6)
                                    return tempString.replace(4, 6, "60").toString();
                                break;
                            case 5:
                                num = Integer.parseInt(tempString.substring(4, 5));
                                if (num >= 6)
                                    return tempString.replace(4, 6, "60").toString();
                                else
                                    location++;
                                break;

                            case 7:
                                num = Integer.parseInt(str.substring(7, 8));
                                if (num >= 6)
                                    return tempString.replace(7, 15, "60.00000").toString();
                                else
                                    break;
                            case 8:
                                location++;
                            default:
                                num = Integer.parseInt(tempString.substring(7, 8));
                                if (num >= 6)
                                    return tempString.replace(7, 15, "60.00000").toString();
                                else
                                    break;
                        }
                        // Overwriting in place keeps the mask at 16 characters.
                        str = str.substring(start, start + count);
                        tempString.replace(start, start + count, str);
                        return tempString.toString();
                    }
                    return tempString.toString();
            }
        }

        @Override
        public int getAndroidInputType() {
            return android.text.InputType.TYPE_CLASS_NUMBER
                    | android.text.InputType.TYPE_NUMBER_FLAG_SIGNED;
        }

        @Override
        public String getInit() {
            return "000:00:00.00000E";
        }
    }

    /**
     * Same 16-character layout and editing as LongitudeMode, but with N or S and no cap on the
     * degrees. Values go to latitudeValue and are formatted with AngleFormat's latEx layout.
     */
    public static class LatExMode extends InputMode {
        private Pattern pat_double = Pattern.compile("^-?\\d+(\\.\\d+)?$");
        private Pattern pat_BL = Pattern
                .compile("\\d{2,3}:\\d{2}:\\d{2}(\\.\\d{0,6})?[NSEW]?");
        private StringBuilder tempString = new StringBuilder(
                "000:00:00.00000N");

        public LatExMode(EditTextHelper et) {
            super(et);
        }

        @Override
        public String setDefaultValue(String str) {
            String temp = edtoDString(str);
            Matcher mat = pat_double.matcher(temp);
            // Decimal defaults are radians, formatted with three degree digits and N or S.
            if (mat.find()) {
                resultValue.latitudeValue = Double.parseDouble(temp);
                temp = DDMMSS.AngleFormat(resultValue.latitudeValue, DDMMSS.latEx);
            } else if (pat_BL.matcher(temp).find()) {
                resultValue.latitudeValue = DDMMSS.parseAngle(temp);
            } else {
                return tempString.toString();
            }
            tempString = new StringBuilder(temp);
            return temp;
        }

        @Override
        public int getLocation(String str) {
            if (location == -1)
                location = 0;
            return location;
        }

        @Override
        public String onTextChanged(String str, int start, int before,
                                    int count) {
            location = et.et.getSelectionStart();
            str = hanleChar(str, start, before, count);
            resultValue.latitudeValue = DDMMSS.parseAngle(str);
            if (valueChangedlistener != null)
                valueChangedlistener.OnValueChanged(resultValue, et.et);
            return str;
        }

        public String hanleChar(String str, int start, int before, int count) {
            switch (start) {
                case 3:
                case 6:
                case 9:
                    return tempString.toString();
                default:
                    if (count == 0) {
                        tempString = new StringBuilder(str);
                        char[] str_0 = new char[before];
                        for (int i = 0; i < str_0.length; i++)
                            str_0[i] = '0';
                        tempString.insert(start, str_0);
                        if (start + before == 16)
                            tempString.replace(15, 16, "N");
                        location = start;
                        return tempString.toString();
                    }
                    if (count >= 1) {
                        // At or past the letter slot, any typed character toggles between N and S.
                        if (start >= 15) {
                            location = 15;
                            if (tempString.charAt(15) == 'N')
                                return tempString.replace(15, 16, "S").toString();
                            else
                                return tempString.replace(15, 16, "N").toString();
                        }

                        int num = 0;
                        // Degree digits are accepted as typed; typing at 2 also steps the cursor
                        // past the colon at 3.
                        switch (start) {
                            case 0:
                            case 1:
                                break;
                            case 2:
                                location++;
                            case 3:
                                break;
                            // Minutes are checked at 4 and 5, and seconds at 7, 8 and the
                            // fraction, as in LongitudeMode.
                            case 4:
                                num = Integer.parseInt(str.substring(4, 5));
                                if (num >= 6)
                                    return tempString.replace(4, 6, "60").toString();
                                else
                                    break;
                            case 5:
                                num = Integer.parseInt(tempString.substring(4, 5));
                                if (num >= 6)
                                    return tempString.replace(4, 6, "60").toString();
                                else
                                    location++;
                                break;
                            case 6:
                                break;
                            case 7:
                                num = Integer.parseInt(str.substring(7, 8));
                                if (num >= 6)
                                    return tempString.replace(7, 15, "60.00000").toString();
                                break;
                            case 8:
                                location++;
                            default:
                                num = Integer.parseInt(tempString.substring(7, 8));
                                if (num >= 6)
                                    return tempString.replace(7, 15, "60.00000").toString();
                                else
                                    break;
                        }
                        str = str.substring(start, start + count);
                        tempString.replace(start, start + count, str);
                        return tempString.toString();
                    }
                    return tempString.toString();
            }
        }

        @Override
        public int getAndroidInputType() {
            return android.text.InputType.TYPE_CLASS_NUMBER
                    | android.text.InputType.TYPE_NUMBER_FLAG_SIGNED;
        }

        @Override
        public String getInit() {
            return "000:00:00.00000N";
        }
    }

    /**
     * Signed angle in a 16-character mask: sign slot at 0 (space or minus), degrees at 1-3,
     * minutes at 5-6, seconds at 8-9, fraction at 11-15, and separators at 4, 7 and 10. Values are
     * radians in Value.angle, and degrees are not capped.
     */
    public static class AngleMode extends InputMode {
        private Pattern pat_double = Pattern.compile("^-?\\d+(\\.\\d+)?$");
        /**
         * Anchored d:m:s with exactly three degree digits and an optional space or minus in front.
         */
        private Pattern pat_BL = Pattern
                .compile("^[\\s-]?\\d{3}:\\d{2}:\\d{2}(\\.\\d{0,6})?$");
        private StringBuilder tempString = new StringBuilder(
                " 000:00:00.00000");

        public AngleMode(EditTextHelper et) {
            super(et);
        }

        @Override
        public String setDefaultValue(String str) {
            //角度格式为"(-,' ')034:12:12.2234"or(double)
            String temp = edtoDString(str);
            // Here d:m:s text is tried before the decimal form. Text starting with a digit gets a
            // leading space for the sign slot, so 034:12:12.2234 becomes " 034:12:12.2234". A
            // decimal is read as radians and formatted with a space or minus in front.
            Matcher mat = pat_BL.matcher(temp);
            if (mat.find()) {
                resultValue.angle = DDMMSS.parseAngle(temp);
                if (Character.isDigit(temp.charAt(0)))
                    temp = String.format(" %s", temp);
            } else if (pat_double.matcher(temp).find()) {
                resultValue.angle = Double.parseDouble(temp);
                temp = DDMMSS.AngleFormat(resultValue.angle,
                        DDMMSS.angle);
            } else {
                return tempString.toString();
            }
            tempString = new StringBuilder(temp);
            return temp;
        }

        @Override
        public int getLocation(String str) {
            if (location == -1)
                location = 0;
            return location;
        }

        @Override
        public String onTextChanged(String str, int start, int before,
                                    int count) {
            location = et.et.getSelectionStart();
            // A replacement of all 16 characters from position 0 is kept as written and only
            // parsed.
            if (!(start == 0 && count == 16))
                str = hanleChar(str, start, before, count);
            resultValue.angle = DDMMSS.parseAngle(str);
            if (valueChangedlistener != null)
                valueChangedlistener.OnValueChanged(resultValue, et.et);
            return str;
        }

        public String hanleChar(String str, int start, int before, int count) {
            // Edits on the separators at 4, 7 and 10 are dropped.
            switch (start) {
                case 4:
                case 7:
                case 10:
                    return tempString.toString();
                default:
                    if (count == 0) {
                        // Deleting the sign leaves a space in its slot; other deletions refill
                        // zeros and keep the cursor in place.
                        if (start == 0)
                            return tempString.replace(0, 1, " ").toString();
                        tempString = new StringBuilder(str);
                        char[] str_0 = new char[before];
                        for (int i = 0; i < str_0.length; i++)
                            str_0[i] = '0';
                        tempString.insert(start, str_0);
                        location = start;
                        return tempString.toString();
                    }
                    if (count >= 1) {
                        // Typing past the end is ignored, and the cursor is held at 16.
                        if (start >= 16) {
                            location = 16;
                            return tempString.toString();
                        }
                        int num = 0;
                        switch (start) {
                            case 0:
                                // On the sign slot, a minus sets the sign and any other non-digit
                                // clears it to a space.
                                if (str.charAt(0) == '-')
                                    return tempString.replace(0, 1, "-").toString();
                                else if (Character.isDigit(str.charAt(0))) {
                                    // A digit typed on the sign slot moves to the first degree
                                    // digit. From " 000:..." typing 5 at 0, the call for position
                                    // 1 writes 5 there, giving " 500:...", and the sign slot keeps
                                    // its old character. The cursor moves one extra place, to 2.
                                    StringBuffer sb = new StringBuffer(str);
                                    sb.delete(1, 3);
                                    sb.insert(0, ' ');
                                    location++;
                                    return hanleChar(sb.toString(), 1, before, count);
                                } else
                                    return tempString.replace(0, 1, " ").toString();
                            case 1:
                            case 2:
                            case 4:
                            case 7:
                                break;
                            // The cursor skips the colon at 4.
                            case 3:
                                location++;
                                break;
                            case 5:
                                num = Integer.parseInt(str.substring(5, 6));
                                // A minutes tens digit of 6 or more sets 60, and a seconds tens
                                // digit of 6 or more sets 60.00000.
                                if (num >= 6)
                                    return tempString.replace(5, 7, "60").toString();
                                break;
                            // Checks the minutes tens digit already in the mask; otherwise the
                            // cursor skips the colon at 7.
                            case 6:
                                num = Integer.parseInt(tempString.substring(5, 6));
                                if (num >= 6)
                                    return tempString.replace(5, 7, "60").toString();
                                else
                                    location++;
                                break;
                            case 8:
                                num = Integer.parseInt(str.substring(8, 9));
                                if (num >= 6)
                                    return tempString.replace(8, 16, "60.00000").toString();
                                else
                                    break;
                            // Skips the point at 10; the fraction positions then share the seconds
                            // tens check.
                            case 9:
                                location++;
                            default:
                                num = Integer.parseInt(tempString.substring(8, 9));
                                if (num >= 6)
                                    return tempString.replace(8, 16, "60.00000").toString();
                                else
                                    break;
                        }
                        // Accepted typing overwrites characters from start; with one typed
                        // character the mask keeps 16 characters.
                        str = str.substring(start, start + count);
                        tempString.replace(start, start + 1, str);
                        return tempString.toString();
                    }
                    return tempString.toString();
            }
        }

        @Override
        public int getAndroidInputType() {
            return android.text.InputType.TYPE_CLASS_NUMBER
                    | android.text.InputType.TYPE_NUMBER_FLAG_SIGNED;
        }

        @Override
        public String getInit() {
            return " 000:00:00.00000";
        }
    }

    /**
     * Time of day as an 8-character HH:MM:SS mask with separators at 2 and 5, stored as text in
     * dateTimeValue. Typing overwrites digits in place, limits the typed hour to 23, and limits
     * the minute and second tens digits to 5.
     */
    public static class TimeMode extends InputMode {

        /**
         * Unanchored, so the first hh:mm:ss inside a longer default is picked out.
         */
        private Pattern pattern = Pattern.compile("\\d{2}:\\d{2}:\\d{2}");
        private StringBuilder tempString = new StringBuilder("02:02:02");

        public TimeMode(EditTextHelper et) {
            super(et);
        }

        @Override
        public int getLocation(String str) {
            if (location == -1)
                location = 0;
            return location;
        }

        @Override
        public String setDefaultValue(String str) {
            // A matching default is stored in dateTimeValue; text without a match is returned as
            // given, and the mask is not changed.
            Matcher mat = pattern.matcher(str);
            if (mat.find()) {
                String ret = mat.group();
                resultValue.dateTimeValue = ret;
                tempString = new StringBuilder(str);
                return ret;
            } else
                return str;
        }

        @Override
        public String onTextChanged(String str, int start, int before,
                                    int count) {
            location = et.et.getSelectionStart();
            if (start == 0 && count == 10)
                ;
            else
                str = hanleChar(str, start, before, count);

            resultValue.dateTimeValue = str;
            if (valueChangedlistener != null)
                valueChangedlistener.OnValueChanged(resultValue, et.et);

            return str;
        }

        public String hanleChar(String str, int start, int before, int count) {
            switch (start) {//跳过分割符
                case 2:
                case 5:
                    return tempString.toString();
                default:
                    break;
            }

            // Deletion refills zeros and holds the cursor at the point of deletion.
            if (count == 0) {
                tempString = new StringBuilder(str);
                char[] str_0 = new char[before];
                for (int i = 0; i < str_0.length; i++)
                    str_0[i] = '0';
                tempString.insert(start, str_0);
                location = start;
                return tempString.toString();
            }

            if (count < 1)
                return tempString.toString();

            // Typing beyond the last second digit is ignored, and the cursor is held at 8.
            if (start >= 8) {
                location = 8;
                return tempString.toString();
            }

            switch (start) {
                // An hour tens digit of 3 or more gives 23 at once.
                case 0:
                    int num = Integer.parseInt(str.substring(0, 1));
                    if (num >= 3) {
                        return tempString.replace(0, 2, "23").toString();
                    }
                    break;
                // A minutes or seconds tens digit above 5 sets that field to 59.
                case 3:
                    num = Integer.parseInt(str.substring(3, 4));
                    if (num > 5)
                        return tempString.replace(3, 5, "59").toString();
                    break;

                case 6:
                    num = Integer.parseInt(str.substring(6, 7));
                    if (num > 5)
                        return tempString.replace(6, 8, "59").toString();
                    break;
                // Second hour digit: the cursor skips the colon at 2, and a resulting hour above
                // 23 becomes 23, e.g. 25 from typing 5 after 2.
                case 1:
                    location++;
                    if (Integer.parseInt(str.substring(0, 2)) > 23)
                        return tempString.replace(0, 2, "23").toString();
                    break;
                // The cursor skips the colon at 5.
                case 4:
                    location++;
                    break;
                default:
                    break;
            }

            // Accepted digits overwrite the mask in place, keeping 8 characters.
            String c = str.substring(start, start + count);
            tempString.replace(start, start + count, c);

            return tempString.toString();
        }

        @Override
        public int getAndroidInputType() {
            return android.text.InputType.TYPE_CLASS_NUMBER;
        }

        @Override
        public String getInit() {
            return "02:00:02";
        }
    }

    /**
     * Date as a 10-character YYYY-MM-DD mask with separators at 4 and 7, stored as text in
     * dateTimeValue. Months are clamped to 1-12 and days to the month's length, which getMaxDay
     * derives from the month and year in the mask.
     */
    public static class DateMode extends InputMode {

        /**
         * The match must end the text but may start after other characters.
         */
        private Pattern pattern = Pattern.compile("\\d{4}-\\d{2}-\\d{2}$");
        /**
         * Last accepted mask; separator edits and ignored input return it.
         */
        private StringBuilder tempString = new StringBuilder("2014-01-02");

        public DateMode(EditTextHelper et) {
            super(et);
        }

        @Override
        public int getLocation(String str) {
            if (location == -1)
                location = 0;
            return location;
        }

        @Override
        public String setDefaultValue(String str) {
            // The match is stored as the value; non-matching text is returned unchanged and leaves
            // the mask alone.
            Matcher mat = pattern.matcher(str);
            if (mat.find()) {
                String ret = mat.group();
                resultValue.dateTimeValue = ret;
                tempString = new StringBuilder(str);
                return ret;
            } else
                return str;
        }

        @Override
        public String onTextChanged(String str, int start, int before,
                                    int count) {
            location = et.et.getSelectionStart();
            // A full 10-character replacement from position 0 is kept as written.
            if (start == 0 && count == 10)
                ;
            else
                str = hanleChar(str, start, before, count);

            resultValue.dateTimeValue = str;
            if (valueChangedlistener != null)
                valueChangedlistener.OnValueChanged(resultValue, et.et);

            return str;
        }

        public String hanleChar(String str, int start, int before, int count) {
            switch (start) {//跳过分割符
                case 4:
                case 7:
                    return tempString.toString();
                default:
                    break;
            }

            if (count == 0) {
                tempString = new StringBuilder(str);
                char[] str_0 = new char[before];
                for (int i = 0; i < str_0.length; i++)
                    str_0[i] = '0';
                tempString.insert(start, str_0);
                location = start;
                // Deleting a month digit zeroes it and re-clamps the month, so 00 becomes 01 and
                // the day is cut to the month's length.
                if (start == 5 || start == 6) {
                    int num = Integer.parseInt(tempString.substring(5, 7));
                    setMouth(num);
                }
                return tempString.toString();
            }

            if (count < 1)
                return tempString.toString();

            // Typing past the end is ignored, and the cursor is held at 10.
            if (start >= 10) {
                location = 10;
                return tempString.toString();
            }

            int num = 0;
            switch (start) {

                // The typed month tens digit is read together with the month's old ones digit,
                // which the insertion shifted to 7: 1 typed into 01 gives 11, and 2 typed into 05
                // gives 25 and then 12. The mask is returned at once.
                case 5://month
                    num = Integer.parseInt(str.substring(5, 6) + str.substring(7, 8));
                    setMouth(num);
                    return tempString.toString();
                // Month ones digit: read together with the old tens digit, so 3 typed into 01
                // gives 03; the cursor skips the dash at 7.
                case 6:
                    location++;
                    num = Integer.parseInt(str.substring(5, 7));
                    setMouth(num);
                    return tempString.toString();
                case 8://day
                case 9:
                    // The typed digit is read together with the other old day digit, and a day
                    // above the month's length is set to that length. "2014-02-02" with 3 typed at
                    // 8 reads 32 and becomes 28.
                    num = Integer.parseInt(start == 8 ? str.substring(8, 9) + str.charAt(9 + count - before) : str.substring(8, 10));
                    String strMaxD = getMaxDay();
                    int maxD = Integer.parseInt(strMaxD);
                    if (num > maxD)
                        return tempString.replace(8, 10, strMaxD).toString();
                    break;
                // The cursor skips the dash at 4 before the digit is written.
                case 3:
                    location++;
                default:
                    break;
            }

            String c = str.substring(start, start + count);
            tempString.replace(start, start + count, c);

            return tempString.toString();
        }

        /**
         * Writes the month clamped to 1-12 as two digits, then cuts the day to that month's
         * length, so 2013-01-31 with month 2 becomes 2013-02-28.
         */
        private void setMouth(int mouth) {
            if (mouth > 12)
                tempString.replace(5, 7, "12");
            else if (mouth < 1)
                tempString.replace(5, 7, "01");
            else
                tempString.replace(5, 7, String.format("%02d", mouth));
            int d = Integer.parseInt(tempString.substring(8, 10));
            String strMaxD = getMaxDay();
            int maxD = Integer.parseInt(strMaxD);
            if (d > maxD)
                tempString.replace(8, 10, strMaxD);
        }

        /**
         * February has 29 days in leap years and 28 otherwise.
         */
        private String getMaxDay() {
            int m = Integer.parseInt(tempString.substring(5, 7));
            switch (m) {
                case 1:
                case 3:
                case 5:
                case 7:
                case 8:
                case 10:
                case 12:
                    return "31";
                // Under the leap rule, 2000 gives 29 and 1900 gives 28.
                case 2:
                    int y = Integer.parseInt(tempString.substring(0, 4));
                    return (y % 4 == 0 && y % 100 != 0) || y % 400 == 0 ? "29" : "28";
                default:
                    return "30";
            }
        }

        @Override
        public int getAndroidInputType() {
            return android.text.InputType.TYPE_CLASS_NUMBER;
        }

        @Override
        public String getInit() {
            return "2014-01-02";
        }
    }

    /**
     * Date and time in a 23-character YYYY-MM-DD HH:MM:SS.sss mask with separators at 4, 7, 10,
     * 13, 16 and 19, stored as text in dateTimeValue. Each typed digit is checked against the
     * digit beside it, and day digits are limited against 31 whatever the month.
     */
    public static class DateTimeMode extends InputMode {

        /**
         * Anchored full pattern with up to six fraction digits; any other default is returned
         * unchanged.
         */
        private Pattern pattern = Pattern.compile("^\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}(\\.\\d{1,6})?$");
        /**
         * Last accepted mask; separator edits and ignored input return it.
         */
        private StringBuilder tempString = new StringBuilder("2014-01-02 00:00:00.000");

        public DateTimeMode(EditTextHelper et) {
            super(et);
        }

        @Override
        public int getLocation(String str) {
            if (location == -1)
                location = 0;
            return location;
        }

        @Override
        public String setDefaultValue(String str) {
            Matcher mat = pattern.matcher(str);
            if (mat.find()) {
                str = mat.group();
                resultValue.dateTimeValue = str;
                tempString = new StringBuilder(str);
                return str;
            } else
                return str;
        }

        @Override
        public String onTextChanged(String str, int start, int before,
                                    int count) {
            location = et.et.getSelectionStart();
            // A full 23-character replacement from position 0 is kept as written.
            if (start == 0 && count == 23)
                ;
            else
                str = hanleChar(str, start, before, count);

            resultValue.dateTimeValue = str;
            if (valueChangedlistener != null)
                valueChangedlistener.OnValueChanged(resultValue, et.et);

            return str;
        }

        public String hanleChar(String str, int start, int before, int count) {
            // Edits on any separator, including the space at 10, are dropped.
            switch (start) {
                case 4:
                case 7:
                case 13:
                case 10://跳过分割符
                case 16:
                case 19:
                    return tempString.toString();
                default:
                    break;
            }

            if (count == 0) {
                tempString = new StringBuilder(str);
                char[] str_0 = new char[before];
                for (int i = 0; i < str_0.length; i++)
                    str_0[i] = '0';
                tempString.insert(start, str_0);
                location = start;
                return tempString.toString();
            }

            if (count < 1)
                return tempString.toString();

            // Typing past the last millisecond digit is ignored.
            if (start >= 23) {
                location = 23;
                return tempString.toString();
            }

            int num = 0;
            switch (start) {
                // An hour tens digit of 3 or more gives 23.
                case 11://hour
                    num = Integer.parseInt(str.substring(11, 12));
                    if (num >= 3)//用于确保合法性 小时十位一定不能大于2
                        return tempString.replace(11, 13, "23").toString();
                    break;
                // With hour tens digit 2, a ones digit of 3 or more gives 23 (23 itself is
                // rewritten to the same value); the cursor skips the colon at 13.
                case 12://hour
                    location++;
                    num = Integer.parseInt(str.substring(12, 13));
                    if (str.charAt(11) == '2' && num >= 3)//hour 2  并且大于3
                        return tempString.replace(11, 13, "23").toString();
                    break;
                case 14://minute
                    // A minutes tens digit of 6 or more gives 59. For seconds the same rule gives
                    // 59.999.
                    num = Integer.parseInt(str.substring(14, 15));
                    if (num > 5)
                        return tempString.replace(14, 16, "59").toString();
                    break;
                // The ones digits of minutes and seconds move the cursor past the colon at 16 or
                // the point at 19.
                case 15://minute
                    location++;
                    break;
                case 17://second
                    num = Integer.parseInt(str.substring(17, 18));
                    if (num > 5)
                        return tempString.replace(17, 23, "59.999").toString();
                    break;
                case 18://second
                    location++;
                    break;
                // A month tens digit of 2 or more gives 12.
                case 5: //mouth 2,3,4 开头  12月
                    if (Integer.parseInt(str.substring(5, 6)) >= 2)
                        return tempString.replace(5, 7, "12").toString();
                    break;
                // Month ones digit: tens 1 with ones 2 or more gives 12, and 0 with 0 gives 01;
                // the cursor skips the dash at 7.
                case 6://mouth
                    location++;
                    num = Integer.parseInt(str.substring(6, 7));
                    if (str.charAt(5) == '1' && num >= 2) {
                        return tempString.replace(5, 7, "12").toString();
                    } else if (str.charAt(5) == '0' && num == 0) {
                        return tempString.replace(5, 7, "01").toString();
                    }
                    break;
                // The cursor skips the dash at 4.
                case 3:
                    location++;
                    break;
                // A day tens digit of 4 or more gives 31.
                case 8://day
                    if (Integer.parseInt(str.substring(8, 9)) >= 4)
                        return tempString.replace(8, 10, "31").toString();
                    break;
                // Day ones digit: tens 3 with ones 1 or more gives 31; the cursor skips the space
                // at 10.
                case 9://day
                    location++;
                    num = Integer.parseInt(str.substring(9, 10));
                    if (str.charAt(8) == '3' && num >= 1) {
                        return tempString.replace(8, 10, "31").toString();
                    }
                    break;
                default:
                    break;
            }

            String c = str.substring(start, start + count);
            tempString.replace(start, start + 1, c);

            return tempString.toString();
        }

        @Override
        public int getAndroidInputType() {
            return android.text.InputType.TYPE_CLASS_NUMBER;
        }

        @Override
        public String getInit() {
            return "2014-01-02 00:00:00.000";
        }
    }

    /**
     * Name-like text: characters other than CJK ideographs U+4E00 to U+9FA5, ASCII letters,
     * digits, underscore and parentheses are stripped, and the rest is cut to 50 characters.
     */
    public static class FieldMode extends InputMode {

        public FieldMode(EditTextHelper et) {
            super(et);
        }

        @Override
        public String onTextChanged(String str, int start, int before,
                                    int count) {
            // For example, "a b-c(1)" becomes "abc(1)".
            str = str.replaceAll("[^\\u4e00-\\u9fa5\\w\\(\\)]", "");
            // getMaxLen reports -1 for the field type, so the limit here comes out as 50.
            int len = et.getMaxLen();
            if (len == -1 || len > 50)
                len = 50;
            if (str.length() > len)
                str = str.substring(0, len);
            // The listener is told only when the stored text changes; typing a space after abc
            // strips back to abc and raises no call.
            if (valueChangedlistener != null && (resultValue.strValue == null || !resultValue.strValue.equals(str))) {
                resultValue.strValue = str;
                valueChangedlistener.OnValueChanged(resultValue, et.et);
            }
            resultValue.strValue = str;
            return str;
        }

        @Override
        public int getAndroidInputType() {
            return android.text.InputType.TYPE_CLASS_TEXT;
        }

    }

    /**
     * Converts between radians and degree:minute:second text. parseAngle reads the masks of the
     * angle modes, and AngleFormat writes them in the layout chosen by one of the mode constants.
     */
    private static class DDMMSS {
        /**
         * Layout selectors for AngleFormat's mode argument.
         */
        public static final int latitude = 0;
        public static final int longitude = 1;
        public static final int angle = 2;
        public static final int latEx = 3;

        /**
         * 将"dd:mm:ss.sssss[NSEW]"格式的字符串解析为弧度值
         * el = (dd+mm/60+ss/3600)*pi/180.0，S或W结尾时为负值
         *
         * @param str
         * @return
         */
        public static double parseAngle(String str) {
            // Splits on colons into degrees, minutes, and seconds with the letter; 30:30:00.00000S
            // is 30.5 degrees, negative for S, about -0.532325 radians.
            String s[] = str.split("\\:");//NSEW
            double bf = Double.parseDouble(s[0]);
            double bf_min = Double.parseDouble(s[1]);
            // The last character decides the sign: S or W make it negative, while N, E or a digit
            // keep it positive.
            char flag = s[2].charAt(s[2].length() - 1);
            boolean isPlus = true;
            if (flag == 'S' || flag == 'W')
                isPlus = false;
            // The sign is read from the text because "-000" parses to -0.0 and would be lost once
            // minutes are added; negating bf keeps the magnitude positive before the sum.
            if (s[0].trim().startsWith("-")) {
                isPlus = false;
                bf = -bf;
            }
            // Letters are removed before the seconds are parsed.
            double bf_sec = Double.parseDouble(s[2].replaceAll("[NSEW]", ""));
            double d = bf + bf_min / 60 + bf_sec / 3600;
            if (isPlus)
                return d * Math.PI / 180.0;
            else
                return -d * Math.PI / 180.0;
        }

        /**
         * 将弧度值格式化为度分秒字符串, mode 0表示纬度 1表示经度
         * 2表示角度 3表示EX
         */
        public static String AngleFormat(double el, int mode) {
            int d;
            double m;
            double sec;
            boolean isPlus = true;
            // The sign is kept apart, and the rest of the work uses the absolute value in degrees.
            if (el >= 0)
                isPlus = true;
            else
                isPlus = false;
            if (el >= 0)
                el = el * 180.0 / Math.PI;
            else
                el = -el * 180.0 / Math.PI;
            // Degrees above 999 are printed as 0, which keeps the field at three digits at most.
            d = (int) el;
            if (d > 999)
                d = 0;
            // Minutes and seconds come from the fractional parts: 0.5 radians is 28.6479 degrees,
            // giving 28 degrees, 38 minutes and 52.40312 seconds.
            el = (el - d) * 60.0;
            m = (int) el;
            sec = (el - m) * 60.0;
            // Seconds within 1e-6 of 60 carry into the minutes; 59.9999999 becomes about 0.0000009
            // seconds, and the minutes go up by one.
            if (sec + 1E-6 >= 60) {
                sec = sec + 1E-6;
                sec = sec - 60;
                m++;
            }
            // Minutes within 1e-9 of 60 carry into the degrees in the same way.
            if (m + 1E-9 >= 60) {
                m = m + 1E-9;
                m = m - 60;
                d++;
            }

            String result = null;
            // Mode 0 prints two degree digits and N or S; mode 1 three digits and E or W; mode 3
            // three digits and N or S; mode 2 a leading space or minus with three digits. Seconds
            // use %08.5f, so 5 seconds prints 05.00000. Any other mode returns null.
            switch (mode) {
                case 0:
                    if (isPlus) {
                        result = String.format("%02d:%02d:%08.5fN", d, (int) m,
                                sec);
                    } else
                        result = String.format("%02d:%02d:%08.5fS", d, (int) m,
                                sec);
                    break;
                case 1:
                    if (isPlus) {
                        result = String.format("%03d:%02d:%08.5fE", d, (int) m,
                                sec);
                    } else
                        result = String.format("%03d:%02d:%08.5fW", d, (int) m,
                                sec);
                    break;
                case 2:
                    if (isPlus) {
                        result = String.format(" %03d:%02d:%08.5f", d, (int) m,
                                sec);
                    } else
                        result = String.format("-%03d:%02d:%08.5f", d, (int) m,
                                sec);
                    break;
                case 3:
                    if (isPlus) {
                        result = String.format("%03d:%02d:%08.5fN", d, (int) m,
                                sec);
                    } else
                        result = String.format("%03d:%02d:%08.5fS", d, (int) m,
                                sec);
                    break;
            }
            return result;
        }

    }
}
