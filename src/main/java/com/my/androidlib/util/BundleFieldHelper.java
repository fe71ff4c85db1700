/*
 * Copies an object's annotated fields into an Android Bundle and back by reflection over the
 * fields declared on the object's runtime class. A field opts in with FieldConfig, or with
 * SaveState, which configOf turns into a FieldConfig holding the annotation's defaults; the
 * config's index picks the kind of value and its offset picks the element type.
 * saveAnnotatedFields writes every configured field. restoreAnnotatedFields reads back only fields
 * whose mode equals the given mode, and only when that mode shares a bit with groupMask, so
 * setGroupMask must be called first. Only groupMask travels when the helper itself is parceled.
 */
package com.my.androidlib.util;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Parcelable so the helper's groupMask can itself be put in a Parcel or Bundle and rebuilt through
 * CREATOR.
 */
public class BundleFieldHelper implements Parcelable {

    /**
     * Reads back the single int that writeToParcel writes; the two must stay in the same order and
     * count.
     */
    protected BundleFieldHelper(Parcel in) {
        groupMask = in.readInt();
    }

    /**
     * Leaves groupMask at 0, so restoreAnnotatedFields returns without change until setGroupMask
     * is given a nonzero mask.
     */
    public BundleFieldHelper() {
    }

    /**
     * Sets the bits that restoreAnnotatedFields tests against its mode argument; e.g. mask 6
     * (binary 110) admits mode 2 or 4 but rejects 1 or 8.
     */
    public void setGroupMask(int groupMask) {
        this.groupMask = groupMask;
    }

    /**
     * Writes every field that has a config, whatever its mode and whatever groupMask holds; only
     * the restore side filters by mode.
     */
    public void saveAnnotatedFields(Object o, Bundle data) {
        if (o == null || data == null) {
            return;
        }
        // Only fields declared on the runtime class itself are visited, so inherited fields are
        // neither saved nor restored.
        Field[] fields = o.getClass().getDeclaredFields();
        if (fields == null) {
            return;
        }
        // Opens private fields in one call; without it field.get throws IllegalAccessException for
        // them, which the catch blocks below would only print.
        Field.setAccessible(fields, true);
        for (int i = 0; i < fields.length; i++) {
            Field field = fields[i];
            FieldConfig fieldConfig = configOf(field);
            if (fieldConfig == null) {
                // Fields with neither annotation give a null config and are skipped; an index
                // outside 0 to 4 matches no case, so such a field is not written either.
                continue;
            }
            // 0: simple value, 1: array, 2: list, 3: Parcelable, 4: Serializable
            switch (fieldConfig.index()) {
                case 0:
                    putSimpleField(field, o, data);
                    break;
                case 1:
                    putPrimitiveArrayField(field, fieldConfig, o, data);
                    break;
                case 2:
                    putArrayField(field, fieldConfig, o, data);
                    break;
                case 3:
                    // A null field value is stored as null under the key; a value that is not
                    // Parcelable fails the cast with ClassCastException, which the catch does not
                    // cover.
                    String key = fieldKey(field, o);
                    try {
                        data.putParcelable(key, (Parcelable) field.get(o));
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    }
                    break;
                case 4:
                    // Reuses the key variable declared in case 3, since all cases of a switch
                    // share one scope.
                    key = fieldKey(field, o);
                    try {
                        data.putSerializable(key, (Serializable) field.get(o));
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    }

    /**
     * Converts List fields (index 2) to a form Bundle accepts, using offset for the element type:
     * 1 byte, 2 char, 3 short, 4 Integer, 5 long, 6 float, 7 double, 8 String, 9 Parcelable, 10
     * CharSequence. getListField reverses each case with the same codes.
     */
    private void putArrayField(Field field, FieldConfig fieldConfig, Object o, Bundle data) {
        String key = fieldKey(field, o);
        try {
            switch (fieldConfig.offset()) {
                case 1:
                    // A null list stores a null array; a null element inside the list throws
                    // NullPointerException on unboxing, which the catch does not cover.
                    List<Byte> byteList =  (List<Byte>) field.get(o);
                    byte[] byteArray = null;
                    if (byteList != null) {
                        byteArray = new byte[byteList.size()];
                        int byteIndex = 0;
                        // Copies in the list's iteration order; e.g. [1, 2, 3] becomes a byte
                        // array {1, 2, 3} of length 3.
                        for (Byte b : byteList) {
                            byteArray[byteIndex++] = b;
                        }
                    }
                    data.putByteArray(key, byteArray);
                    break;
                case 2:
                    List<Character> characterList =  (List<Character>) field.get(o);
                    char[] characterArray = null;
                    if (characterList != null) {
                        characterArray = new char[characterList.size()];
                        int characterIndex = 0;
                        for (Character character : characterList) {
                            characterArray[characterIndex++] = character;
                        }
                    }
                    data.putCharArray(key, characterArray);
                    break;
                case 3:
                    List<Short> shortList =  (List<Short>) field.get(o);
                    short[] shortArray = null;
                    if (shortList != null) {
                        shortArray = new short[shortList.size()];
                        int shortIndex = 0;
                        for (Short s : shortList) {
                            shortArray[shortIndex++] = s;
                        }
                    }
                    data.putShortArray(key, shortArray);
                    break;
                case 4:
                    // Integer, String and Parcelable lists are passed as they are, so the field
                    // must hold an ArrayList or null; any other List type fails the cast.
                    data.putIntegerArrayList(key, (ArrayList<Integer>) field.get(o));
                    break;
                case 5:
                    List<Long> longList =  (List<Long>) field.get(o);
                    long[] longArray = null;
                    if (longList != null) {
                        longArray = new long[longList.size()];
                        int longIndex = 0;
                        for (Long l : longList) {
                            longArray[longIndex++] = l;
                        }
                    }
                    data.putLongArray(key, longArray);
                    break;
                case 6:
                    List<Float> floatList =  (List<Float>) field.get(o);
                    float[] floatArray = null;
                    if (floatList != null) {
                        floatArray = new float[floatList.size()];
                        int floatIndex = 0;
                        for (Float f : floatList) {
                            floatArray[floatIndex++] = f;
                        }
                    }
                    data.putFloatArray(key, floatArray);
                    break;
                case 7:
                    List<Double> doubleList =  (List<Double>) field.get(o);
                    double[] doubleArray = null;
                    if (doubleList != null) {
                        doubleArray = new double[doubleList.size()];
                        int doubleIndex = 0;
                        for (Double d : doubleList) {
                            doubleArray[doubleIndex++] = d;
                        }
                    }
                    data.putDoubleArray(key, doubleArray);
                    break;
                case 8:
                    data.putStringArrayList(key, (ArrayList<String>) field.get(o));
                    break;
                case 9:
                    data.putParcelableArrayList(key, (ArrayList<? extends Parcelable>) field.get(o));
                    break;
                case 10:
                    // The target array is presized to the list, so toArray fills it in place.
                    List<CharSequence> charList = (List<CharSequence>) field.get(o);
                    CharSequence[] charArray = null;
                    if (charList != null) {
                        charArray = new CharSequence[charList.size()];
                        charList.toArray(charArray);
                    }
                    data.putCharSequenceArray(key, charArray);
                    break;
            }
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles array fields (index 1) with the same offset codes as putArrayField; each value is
     * cast and passed straight to the matching put method.
     */
    private void putPrimitiveArrayField(Field field, FieldConfig fieldConfig, Object o, Bundle data) {
        String key = fieldKey(field, o);
        try {
            switch (fieldConfig.offset()) {
                case 1:
                    data.putByteArray(key, (byte[]) field.get(o));
                    break;
                case 2:
                    data.putCharArray(key, (char[]) field.get(o));
                    break;
                case 3:
                    data.putShortArray(key, (short[]) field.get(o));
                    break;
                case 4:
                    data.putIntArray(key, (int[]) field.get(o));
                    break;
                case 5:
                    data.putLongArray(key, (long[]) field.get(o));
                    break;
                // Offset 7 is double and 6 is float, matching the list methods; the order of the
                // cases has no effect.
                case 7:
                    data.putDoubleArray(key, (double[]) field.get(o));
                    break;
                case 6:
                    data.putFloatArray(key, (float[]) field.get(o));
                    break;
                case 8:
                    data.putStringArray(key, (String[]) field.get(o));
                    break;
                case 9:
                    // The field may hold an array of a Parcelable subtype, because Java arrays are
                    // covariant and the cast accepts it.
                    data.putParcelableArray(key, (Parcelable[]) field.get(o));
                    break;
                case 10:
                    data.putCharSequenceArray(key, (CharSequence[]) field.get(o));
                    break;
            }
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    // Bundle key: owner class name plus field name
    private String fieldKey(Field field, Object o) {
        // Uses the runtime class, so a subclass instance writes keys under the subclass name and
        // must be restored into an object of that same class; e.g. field count in top-level class
        // Foo gives Foo.count.
        return o.getClass().getName() + "." + field.getName();
    }

    /**
     * Tries the type checks in order and writes with the first that matches; a type none of them
     * accepts is not written at all.
     */
    private void putSimpleField(Field field, Object o, Bundle data) {
        try {
            String key = fieldKey(field, o);
            Type type = field.getGenericType();
            if (AndroidUtils.isString(type)) {
                data.putString(key, (String) field.get(o));
            } else if (AndroidUtils.isInteger(type)) {
                // getInt reads the field as an int; a field declared with a boxed type makes it
                // throw IllegalArgumentException, which this catch does not cover.
                data.putInt(key, field.getInt(o));
            } else if (AndroidUtils.isLong(type)) {
                data.putLong(key, field.getLong(o));
            } else if (AndroidUtils.isBoolean(type)) {
                data.putBoolean(key, field.getBoolean(o));
            } else if (AndroidUtils.isDouble(type)) {
                data.putDouble(key, field.getDouble(o));
            } else if (AndroidUtils.isFloat(type)) {
                data.putFloat(key, field.getFloat(o));
            } else if (AndroidUtils.isShort(type)) {
                data.putShort(key, field.getShort(o));
            } else if (AndroidUtils.isByte(type)) {
                data.putByte(key, field.getByte(o));
            } else if (AndroidUtils.isCharacter(type)) {
                data.putChar(key, field.getChar(o));
            } else if (AndroidUtils.isCharSequence(type)) {
                data.putCharSequence(key, (CharSequence) field.get(o));
            }
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * Mirror of putSimpleField with the same order of checks; a missing key writes the Bundle
     * default (0, false or null) into the field, replacing what it held.
     */
    private void getSimpleField(Field field, Object o, Bundle data) {
        try {
            String key = fieldKey(field, o);
            Type type = field.getGenericType();
            if (AndroidUtils.isString(type)) {
                field.set(o, data.getString(key));
            } else if (AndroidUtils.isInteger(type)) {
                field.setInt(o, data.getInt(key));
            } else if (AndroidUtils.isLong(type)) {
                field.setLong(o, data.getLong(key));
            } else if (AndroidUtils.isBoolean(type)) {
                field.setBoolean(o, data.getBoolean(key));
            } else if (AndroidUtils.isDouble(type)) {
                field.setDouble(o, data.getDouble(key));
            } else if (AndroidUtils.isFloat(type)) {
                field.setFloat(o, data.getFloat(key));
            } else if (AndroidUtils.isShort(type)) {
                field.setShort(o, data.getShort(key));
            } else if (AndroidUtils.isByte(type)) {
                field.setByte(o, data.getByte(key));
            } else if (AndroidUtils.isCharacter(type)) {
                field.setChar(o, data.getChar(key));
            } else if (AndroidUtils.isCharSequence(type)) {
                field.set(o, data.getCharSequence(key));
            }
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * Mirror of putPrimitiveArrayField; a missing key sets the field to null.
     */
    private void getPrimitiveArrayField(Field field, FieldConfig fieldConfig, Object o, Bundle data) {
        String key = fieldKey(field, o);
        try {
            switch (fieldConfig.offset()) {
                case 1:
                    field.set(o, data.getByteArray(key));
                    break;
                case 2:
                    field.set(o, data.getCharArray(key));
                    break;
                case 3:
                    field.set(o, data.getShortArray(key));
                    break;
                case 4:
                    field.set(o, data.getIntArray(key));
                    break;
                case 5:
                    field.set(o, data.getLongArray(key));
                    break;
                case 7:
                    field.set(o, data.getDoubleArray(key));
                    break;
                case 6:
                    field.set(o, data.getFloatArray(key));
                    break;
                case 8:
                    field.set(o, data.getStringArray(key));
                    break;
                case 9:
                    field.set(o, data.getParcelableArray(key));
                    break;
                case 10:
                    field.set(o, data.getCharSequenceArray(key));
                    break;
            }
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds List fields from what putArrayField stored. For the converted offsets a missing key
     * or null array leaves the field unchanged, while offsets 4, 8 and 9 assign the Bundle's value
     * directly, null included.
     */
    private void getListField(Field field, FieldConfig fieldConfig, Object o, Bundle data) {
        String key = fieldKey(field, o);
        try {
            switch (fieldConfig.offset()) {
                case 1:
                    byte[] byteArray = data.getByteArray(key);
                    if (byteArray != null) {
                        // Each restored list is a new ArrayList; e.g. a byte array {4, 5} becomes
                        // [4, 5].
                        List<Byte> byteList = new ArrayList<>();
                        for (int i = 0; i < byteArray.length; i++) {
                            byteList.add(byteArray[i]);
                        }
                        field.set(o, byteList);
                    }
                    break;
                case 2:
                    char[] charArray = data.getCharArray(key);
                    if (charArray != null) {
                        List<Character> charList = new ArrayList<>();
                        for (int i = 0; i < charArray.length; i++) {
                            charList.add(charArray[i]);
                        }
                        field.set(o, charList);
                    }
                    break;
                case 3:
                    short[] shortArray = data.getShortArray(key);
                    if (shortArray != null) {
                        List<Short> shortList = new ArrayList<>();
                        for (int i = 0; i < shortArray.length; i++) {
                            shortList.add(shortArray[i]);
                        }
                        field.set(o, shortList);
                    }
                    break;
                case 4:
                    field.set(o, data.getIntegerArrayList(key));
                    break;
                case 5:
                    long[] longArray = data.getLongArray(key);
                    if (longArray != null) {
                        List<Long> longList = new ArrayList<>();
                        for (int i = 0; i < longArray.length; i++) {
                            longList.add(longArray[i]);
                        }
                        field.set(o, longList);
                    }
                    break;
                case 7:
                    double[] doubleArray = data.getDoubleArray(key);
                    if (doubleArray != null) {
                        List<Double> doubleList = new ArrayList<>();
                        for (int i = 0; i < doubleArray.length; i++) {
                            doubleList.add(doubleArray[i]);
                        }
                        field.set(o, doubleList);
                    }
                    break;
                case 6:
                    float[] floatArray = data.getFloatArray(key);
                    if (floatArray != null) {
                        List<Float> floatList = new ArrayList<>();
                        for (int i = 0; i < floatArray.length; i++) {
                            floatList.add(floatArray[i]);
                        }
                        field.set(o, floatList);
                    }
                    break;
                case 8:
                    field.set(o, data.getStringArrayList(key));
                    break;
                case 9:
                    field.set(o, data.getParcelableArrayList(key));
                    break;
                case 10:
                    CharSequence[] charSequences = data.getCharSequenceArray(key);
                    if (charSequences != null) {
                        List<CharSequence> charSequenceList = new ArrayList<>();
                        for (int i = 0; i < charSequences.length; i++) {
                            charSequenceList.add(charSequences[i]);
                        }
                        field.set(o, charSequenceList);
                    }
                    break;
            }
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * Bit set that restore modes are tested against; it is the only state parceled with the
     * helper.
     */
    private int groupMask;

    /**
     * e.g. groupMask 3 with mode 1 passes the gate, then restores fields whose config mode is 1
     * but not those with mode 2 or 3, since the field check is exact equality.
     */
    public void restoreAnnotatedFields(Object o, Bundle data, int mode) {
        if (data == null || (groupMask & mode) == 0) {
            return;
        }
        Field[] fields = o.getClass().getDeclaredFields();
        if (fields == null) {
            return;
        }
        Field.setAccessible(fields, true);
        for (int i = 0; i < fields.length; i++) {
            Field field = fields[i];
            FieldConfig fieldConfig = configOf(field);
            if (fieldConfig == null || fieldConfig.mode() != mode) {
                continue;
            }
            // 0: simple value, 1: array, 2: list, 3: Parcelable, 4: Serializable
            switch (fieldConfig.index()) {
                case 0:
                    getSimpleField(field, o, data);
                    break;
                case 1:
                    getPrimitiveArrayField(field, fieldConfig, o, data);
                    break;
                case 2:
                    getListField(field, fieldConfig, o, data);
                    break;
                case 3:
                    String key = fieldKey(field, o);
                    try {
                        // getParcelable gives null for a missing key, so the field is cleared.
                        field.set(o, data.getParcelable(key));
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    }
                    break;
                case 4:
                    key = fieldKey(field, o);
                    try {
                        // As in case 3, an absent key stores null into the field.
                        field.set(o, data.getSerializable(key));
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    }

    /**
     * A field's FieldConfig; a field marked with SaveState counts as a plain FieldConfig field.
     */
    private static FieldConfig configOf(Field field) {
        FieldConfig fieldConfig = field.getAnnotation(FieldConfig.class);
        // An explicit FieldConfig wins when a field carries both annotations.
        if (fieldConfig == null && field.isAnnotationPresent(SaveState.class)) {
            try {
                // Annotation instances can't be built with new, so the one on plainConfig is
                // borrowed; written with no elements, it carries FieldConfig's default index,
                // offset and mode. The reflective lookup runs again for each SaveState field on
                // each call.
                fieldConfig = BundleFieldHelper.class.getDeclaredField("plainConfig").getAnnotation(FieldConfig.class);
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            }
        }
        return fieldConfig;
    }

    /**
     * Holds only the default FieldConfig that configOf looks up by this exact name; renaming it
     * makes configOf print NoSuchFieldException and return null, so SaveState fields would be
     * skipped.
     */
    @FieldConfig
    private static Object plainConfig;

    @Override
    public int describeContents() {
        // Nothing special such as a file descriptor is written, so 0.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must match the read order in the Parcel constructor.
        dest.writeInt(groupMask);
    }

    /**
     * Required by the Parcelable contract to rebuild instances; newArray only allocates an array
     * of null entries.
     */
    public static final Creator<BundleFieldHelper> CREATOR = new Creator<BundleFieldHelper>() {
        @Override
        public BundleFieldHelper createFromParcel(Parcel source) {
            return new BundleFieldHelper(source);
        }

        @Override
        public BundleFieldHelper[] newArray(int size) {
            return new BundleFieldHelper[size];
        }
    };
}
