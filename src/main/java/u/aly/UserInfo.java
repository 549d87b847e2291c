/*
 * Holds a user record with four optional fields (gender, age, id, source) and converts it to and
 * from a Thrift-style Protocol. read and write pick a scheme by the protocol's getScheme() key.
 * The standard scheme tags each present field with its id and type, and reads fields in any order
 * until a type-0 header. The tuple scheme writes a 4-bit presence mask and then the present values
 * in fixed order. Presence means non-null for gender, id and source, and bit 0 of issetBitfield
 * for the primitive age. Java serialization reuses write and read over a BinaryProtocol.
 */
package u.aly;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.BitSet;
import java.util.Collections;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

/**
 * userinfo
 */
public class UserInfo implements Serializable, Cloneable, Struct {

    private static final MessageItemListener STRUCT_DESC = new MessageItemListener("UserInfo");
    /**
     * Each descriptor carries the field name, a wire type and the field id; the readers pair type
     * 8 with readI32 and type 11 with readString, so gender and age go out as 32-bit ints and id
     * and source as strings.
     */
    private static final WeekStartSelectListener GENDER_FIELD_DESC = new WeekStartSelectListener("gender", (byte) 8, (short) 1);//性别
    private static final WeekStartSelectListener AGE_FIELD_DESC = new WeekStartSelectListener("age", (byte) 8, (short) 2);//年龄
    private static final WeekStartSelectListener ID_FIELD_DESC = new WeekStartSelectListener("id", (byte) 11, (short) 3);
    private static final WeekStartSelectListener SOURCE_FIELD_DESC = new WeekStartSelectListener("source", (byte) 11, (short) 4);
    /**
     * Keyed by the Scheme class that Protocol.getScheme() returns; the static block registers only
     * StandardScheme and TupleScheme, so any other key makes read and write fail with a
     * NullPointerException on the null factory.
     */
    private static final Map<Class<? extends Scheme>, SchemeFactory> SCHEME_FACTORIES = new HashMap();
    /**
     * Per-field metadata keyed by UserInfoField, built once in the static block and exposed
     * read-only.
     */
    public static final Map<UserInfoField, FieldMetaData> metaDataMap;
    private static final int NO_BITS = 0;

    /**
     * null marks gender as unset; isSetGender and both schemes decide presence from this alone.
     */
    public Gender gender;
    /**
     * A primitive cannot be null, so whether age is present lives in bit 0 of issetBitfield rather
     * than in this value; 0 is a legal age when the bit is set.
     */
    public int age;
    public String id;
    public String source;

    /**
     * Presence bits for primitive fields, of which only bit 0 (age) is used; it is copied by the
     * copy constructor, bit 0 is cleared by clear and unsetAge, and the whole byte is zeroed in
     * readObject.
     */
    private byte issetBitfield = 0;
    private UserInfoField[] optionalFields = {UserInfoField.GENDER, UserInfoField.AGE, UserInfoField.ID, UserInfoField.SOURCE};

    static {
        SCHEME_FACTORIES.put(StandardScheme.class, new UserInfoStandardSchemeFactory());
        SCHEME_FACTORIES.put(TupleScheme.class, new UserInfoTupleSchemeFactory());
        // EnumMap keeps entries in declaration order, which here is field-id order; every entry
        // uses requirement code 2, and age, id and source carry the same wire types as their
        // descriptors (8 and 11).
        Map tmpMap = new EnumMap(UserInfoField.class);
        tmpMap.put(UserInfoField.GENDER, new FieldMetaData("gender", (byte) 2, new StructMetaData(Gender.class)));
        tmpMap.put(UserInfoField.AGE, new FieldMetaData("age", (byte) 2, new FieldValueMetaData((byte) 8)));
        tmpMap.put(UserInfoField.ID, new FieldMetaData("id", (byte) 2, new FieldValueMetaData((byte) 11)));
        tmpMap.put(UserInfoField.SOURCE, new FieldMetaData("source", (byte) 2, new FieldValueMetaData((byte) 11)));
        // Wrapped unmodifiable before being published, then registered under UserInfo.class with
        // FieldMetaData.
        metaDataMap = Collections.unmodifiableMap(tmpMap);
        FieldMetaData.addStructMetaDataMap(UserInfo.class, metaDataMap);
    }

    @Override
    public final FieldIdEnum fieldForId(int duration) {
        return UserInfoField.findByThriftId(duration);
    }

    @Override
    public final Struct deepCopy() {
        return new UserInfo(this);
    }

    private UserInfo copy() {
        return new UserInfo(this);
    }

    @Override
    public final void clear() {
        this.gender = null;
        this.setAgeIsSet(false);
        this.age = 0;
        this.id = null;
        this.source = null;
    }

    private Gender getGender() {
        return this.gender;
    }

    private UserInfo setGender(Gender gender) {
        this.gender = gender;
        return this;
    }

    private void unsetGender() {
        this.gender = null;
    }

    /**
     * Gender's presence is simply a non-null reference; no bit is kept for it.
     */
    public final boolean isSetGender() {
        return this.gender != null;
    }

    public static void validateGender() {
    }

    private int getAge() {
        return this.age;
    }

    /**
     * Setting age also sets bit 0, so setAge(0) still counts as present and is written.
     */
    private UserInfo setAge(int age) {
        this.age = age;
        this.setAgeIsSet(true);
        return this;
    }

    private void unsetAge() {
        // Clears only bit 0 (for example 0x01 becomes 0x00) and leaves the stored age in place;
        // the schemes and toString check the bit first, so the leftover value is neither written
        // nor printed.
        this.issetBitfield &= ~1;
    }

    public final boolean isSetAge() {
        return BitFieldUtils.getBit(this.issetBitfield, 0);
    }

    /**
     * Delegates to BitFieldUtils.setBit on bit 0 and narrows the result back to a byte; the
     * readers call it after storing age so the value is not treated as absent.
     */
    public final void setAgeIsSet(boolean value) {
        this.issetBitfield = (byte) BitFieldUtils.setBit(this.issetBitfield, 0, value);
    }

    private String getId() {
        return this.id;
    }

    private UserInfo setId(String id) {
        this.id = id;
        return this;
    }

    private void unsetId() {
        this.id = null;
    }

    public final boolean isSetId() {
        return this.id != null;
    }

    public static void validateId() {
    }

    private String getSource() {
        return this.source;
    }

    private UserInfo setSource(String source) {
        this.source = source;
        return this;
    }

    private void unsetSource() {
        this.source = null;
    }

    public final boolean isSetSource() {
        return this.source != null;
    }

    public static void validateSource() {
    }

    /**
     * Copies presence state first; age is taken unconditionally because the copied bit decides
     * whether it counts, while the reference fields are assigned only when non-null and otherwise
     * stay null.
     */
    private UserInfo(UserInfo userInfo) {
        this.issetBitfield = userInfo.issetBitfield;
        if (userInfo.isSetGender()) {
            this.gender = userInfo.gender;
        }

        this.age = userInfo.age;
        if (userInfo.isSetId()) {
            this.id = userInfo.id;
        }

        if (userInfo.isSetSource()) {
            this.source = userInfo.source;
        }

    }

    public UserInfo() {
    }

    /**
     * Java serialization hook: rather than default field serialization, the object is encoded
     * through write over a BinaryProtocol on the stream, and a TException surfaces as an
     * IOException carrying only its message.
     */
    private void writeObject(ObjectOutputStream oos) throws IOException {
        try {
            this.write(new BinaryProtocol(new StreamTransport(oos)));
        } catch (TException e) {
            throw new IOException(e.getMessage());
        }
    }

    private void readObject(ObjectInputStream ois) throws IOException, ClassNotFoundException {
        try {
            // Deserialization does not run field initializers or the no-arg constructor, so the
            // bitfield is reset explicitly before read sets age's bit from the stream.
            this.issetBitfield = 0;
            this.read(new BinaryProtocol(new StreamTransport(ois)));
        } catch (TException e) {
            throw new IOException(e.getMessage());
        }
    }

    public static void validate() throws TException {
    }

    private static UserInfoField findField(int fieldId) {
        return UserInfoField.findByThriftId(fieldId);
    }

    @Override
    public final void read(Protocol proto) throws TException {
        SCHEME_FACTORIES.get(proto.getScheme()).getScheme().read(proto, this);
    }

    @Override
    public final void write(Protocol proto) throws TException {
        SCHEME_FACTORIES.get(proto.getScheme()).getScheme().write(proto, this);
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder("UserInfo(");
        boolean isFirstField = true;
        if (this.isSetGender()) {
            builder.append("gender:");
            if (this.gender == null) {
                builder.append("null");
            } else {
                builder.append(this.gender);
            }

            isFirstField = false;
        }

        if (this.isSetAge()) {
            if (!isFirstField) {
                builder.append(", ");
            }

            isFirstField = false;
            builder.append("age:");
            builder.append(this.age);
        }

        if (this.isSetId()) {
            if (!isFirstField) {
                builder.append(", ");
            }

            isFirstField = false;
            builder.append("id:");
            if (this.id == null) {
                builder.append("null");
            } else {
                builder.append(this.id);
            }
        }

        if (this.isSetSource()) {
            if (!isFirstField) {
                builder.append(", ");
            }
            builder.append("source:");
            if (this.source == null) {
                builder.append("null");
            } else {
                builder.append(this.source);
            }
        }

        builder.append(")");
        return builder.toString();
    }

    /**
     * Supplies a new UserInfoTupleScheme on every getScheme call; the scheme declares no fields,
     * so each instance behaves the same.
     */
    private static final class UserInfoTupleSchemeFactory implements SchemeFactory {
        private UserInfoTupleSchemeFactory() {
        }

        @Override
        public final Scheme getScheme() {
            return new UserInfo.UserInfoTupleScheme();
        }

        // Unused static variant of getScheme.
        private static UserInfoTupleScheme newTupleScheme() {
            return new UserInfo.UserInfoTupleScheme();
        }
    }

    private static final class UserInfoStandardSchemeFactory implements SchemeFactory {
        private UserInfoStandardSchemeFactory() {
        }

        @Override
        public final Scheme getScheme() {
            return new UserInfo.UserInfoStandardScheme();
        }

        // Unused static variant of getScheme.
        private static UserInfoStandardScheme newStandardScheme() {
            return new UserInfo.UserInfoStandardScheme();
        }
    }

    /**
     * Names the four fields with their wire ids 1 to 4; both id lookup and name lookup resolve to
     * these constants.
     */
    public static enum UserInfoField implements FieldIdEnum {
        GENDER((short) 1, "gender"),
        AGE((short) 2, "age"),
        ID((short) 3, "id"),
        SOURCE((short) 4, "source");

        /**
         * Enum constants are created first, and this map is initialized before the static block
         * below runs, so it already exists when the block fills it by field name.
         */
        private static final Map<String, UserInfoField> BY_NAME = new HashMap();
        private final short thriftId;
        private final String fieldName;

        static {
            UserInfoField[] userInfoFields = EnumSet.allOf(UserInfoField.class).toArray(new UserInfoField[0]);
            for (UserInfoField field : userInfoFields) {
                BY_NAME.put(field.fieldName, field);
            }
        }

        /**
         * A fixed switch rather than a table; it must stay in step with the ids given to the
         * constants and to the field descriptors.
         */
        public static UserInfoField findByThriftId(int fieldId) {
            UserInfoField field;
            switch (fieldId) {
                case 1:
                    field = GENDER;
                    break;
                case 2:
                    field = AGE;
                    break;
                case 3:
                    field = ID;
                    break;
                case 4:
                    field = SOURCE;
                    break;
                default:
                    field = null;
            }
            return field;
        }

        /**
         * Like findByThriftId but rejects unknown ids, e.g. 9 gives IllegalArgumentException
         * "Field 9 doesn't exist!".
         */
        private static UserInfoField findByThriftIdOrThrow(int fieldId) {
            UserInfoField field = findByThriftId(fieldId);
            if (field == null) {
                throw new IllegalArgumentException("Field " + fieldId + " doesn't exist!");
            }
            return field;
        }

        /**
         * Returns null for any name other than gender, age, id or source.
         */
        private static UserInfoField findByName(String userInfoField) {
            return BY_NAME.get(userInfoField);
        }

        private UserInfoField(short thriftId, String fieldName) {
            this.thriftId = thriftId;
            this.fieldName = fieldName;
        }

        @Override
        public final short getThriftId() {
            return this.thriftId;
        }

        @Override
        public final String getFieldName() {
            return this.fieldName;
        }
    }

    private static final class UserInfoStandardScheme extends StandardScheme {
        private UserInfoStandardScheme() {
        }

        @Override
        public final void read(Protocol protocol, Struct struct) throws TException {
            UserInfo userInfo = (UserInfo) struct;
            protocol.readStructBegin();

            while (true) {
                WeekStartSelectListener tmpField = protocol.readFieldBegin();
                if (tmpField.type == 0) {
                    protocol.readStructEnd();
                    UserInfo.validate();
                    return;
                }

                // Fields may arrive in any order; if an id repeats, the later value overwrites the
                // earlier one.
                switch (tmpField.id) {
                    case 1:
                        if (tmpField.type == 8) {
                            userInfo.gender = Gender.findByValue(protocol.readI32());
                            UserInfo.validateGender();
                        } else {
                            SwipeMenuBuilder.skip(protocol, tmpField.type);
                        }
                        break;
                    case 2:
                        if (tmpField.type == 8) {
                            userInfo.age = protocol.readI32();
                            // Without this bit the age just read would be treated as absent by
                            // write and toString.
                            userInfo.setAgeIsSet(true);
                        } else {
                            SwipeMenuBuilder.skip(protocol, tmpField.type);
                        }
                        break;
                    case 3:
                        if (tmpField.type == 11) {
                            userInfo.id = protocol.readString();
                            UserInfo.validateId();
                        } else {
                            SwipeMenuBuilder.skip(protocol, tmpField.type);
                        }
                        break;
                    case 4:
                        if (tmpField.type == 11) {
                            userInfo.source = protocol.readString();
                            UserInfo.validateSource();
                        } else {
                            SwipeMenuBuilder.skip(protocol, tmpField.type);
                        }
                        break;
                    default:
                        SwipeMenuBuilder.skip(protocol, tmpField.type);
                }
            }
        }

        @Override
        public final void write(Protocol protocol, Struct struct) throws TException {
            UserInfo userInfo = (UserInfo) struct;
            UserInfo.validate();
            MessageItemListener structDesc = UserInfo.STRUCT_DESC;
            protocol.writeStructBegin();
            if (userInfo.gender != null && userInfo.isSetGender()) {
                protocol.writeFieldBegin(UserInfo.GENDER_FIELD_DESC);
                protocol.writeI32(userInfo.gender.getValue());
            }

            if (userInfo.isSetAge()) {
                protocol.writeFieldBegin(UserInfo.AGE_FIELD_DESC);
                protocol.writeI32(userInfo.age);
            }

            if (userInfo.id != null && userInfo.isSetId()) {
                protocol.writeFieldBegin(UserInfo.ID_FIELD_DESC);
                protocol.writeString(userInfo.id);
            }

            if (userInfo.source != null && userInfo.isSetSource()) {
                protocol.writeFieldBegin(UserInfo.SOURCE_FIELD_DESC);
                protocol.writeString(userInfo.source);
            }

            // Ends the field list; the standard read loop stops when readFieldBegin reports type
            // 0.
            protocol.writeFieldStop();
            protocol.writeStructEnd();
        }

        // Unused static variant of read.
        private static void readStandard(Protocol protocol, UserInfo userInfo) throws TException {
            protocol.readStructBegin();

            while (true) {
                WeekStartSelectListener tmpField = protocol.readFieldBegin();
                if (tmpField.type == 0) {
                    protocol.readStructEnd();
                    UserInfo.validate();
                    return;
                }

                switch (tmpField.id) {
                    case 1:
                        if (tmpField.type == 8) {
                            userInfo.gender = Gender.findByValue(protocol.readI32());
                            UserInfo.validateGender();
                        } else {
                            SwipeMenuBuilder.skip(protocol, tmpField.type);
                        }
                        break;
                    case 2:
                        if (tmpField.type == 8) {
                            userInfo.age = protocol.readI32();
                            userInfo.setAgeIsSet(true);
                        } else {
                            SwipeMenuBuilder.skip(protocol, tmpField.type);
                        }
                        break;
                    case 3:
                        if (tmpField.type == 11) {
                            userInfo.id = protocol.readString();
                            UserInfo.validateId();
                        } else {
                            SwipeMenuBuilder.skip(protocol, tmpField.type);
                        }
                        break;
                    case 4:
                        if (tmpField.type == 11) {
                            userInfo.source = protocol.readString();
                            UserInfo.validateSource();
                        } else {
                            SwipeMenuBuilder.skip(protocol, tmpField.type);
                        }
                        break;
                    default:
                        SwipeMenuBuilder.skip(protocol, tmpField.type);
                }
            }
        }

        // Unused static variant of write.
        private static void writeStandard(Protocol protocol, UserInfo userInfo) throws TException {
            UserInfo.validate();
            MessageItemListener structDesc = UserInfo.STRUCT_DESC;
            protocol.writeStructBegin();
            if (userInfo.gender != null && userInfo.isSetGender()) {
                protocol.writeFieldBegin(UserInfo.GENDER_FIELD_DESC);
                protocol.writeI32(userInfo.gender.getValue());
            }

            if (userInfo.isSetAge()) {
                protocol.writeFieldBegin(UserInfo.AGE_FIELD_DESC);
                protocol.writeI32(userInfo.age);
            }

            if (userInfo.id != null && userInfo.isSetId()) {
                protocol.writeFieldBegin(UserInfo.ID_FIELD_DESC);
                protocol.writeString(userInfo.id);
            }

            if (userInfo.source != null && userInfo.isSetSource()) {
                protocol.writeFieldBegin(UserInfo.SOURCE_FIELD_DESC);
                protocol.writeString(userInfo.source);
            }

            protocol.writeFieldStop();
            protocol.writeStructEnd();
        }
    }

    private static final class UserInfoTupleScheme extends TupleScheme {
        private UserInfoTupleScheme() {
        }

        @Override
        public final void read(Protocol protocol, Struct struct) throws TException {
            UserInfo userInfo = (UserInfo) struct;
            // The tuple scheme needs readBitSet and writeBitSet, so the protocol must be a
            // DeleteMessageCallback; any other Protocol throws ClassCastException here.
            DeleteMessageCallback tmpId = (DeleteMessageCallback) protocol;
            BitSet tmpBuilder = tmpId.readBitSet(4);
            // Bit positions 0 to 3 correspond to ids 1 to 4; for example a mask with bits 0 and 2
            // means a gender int followed by an id string.
            if (tmpBuilder.get(0)) {
                userInfo.gender = Gender.findByValue(tmpId.readI32());
                UserInfo.validateGender();
            }

            if (tmpBuilder.get(1)) {
                userInfo.age = tmpId.readI32();
                userInfo.setAgeIsSet(true);
            }

            if (tmpBuilder.get(2)) {
                userInfo.id = tmpId.readString();
                UserInfo.validateId();
            }

            if (tmpBuilder.get(3)) {
                userInfo.source = tmpId.readString();
                UserInfo.validateSource();
            }

        }

        @Override
        public final void write(Protocol protocol, Struct struct) throws TException {
            UserInfo userInfo = (UserInfo) struct;
            DeleteMessageCallback tmpTProtocol = (DeleteMessageCallback) protocol;
            BitSet tmpBuild = new BitSet();
            if (userInfo.isSetGender()) {
                tmpBuild.set(0);
            }

            if (userInfo.isSetAge()) {
                tmpBuild.set(1);
            }

            if (userInfo.isSetId()) {
                tmpBuild.set(2);
            }

            if (userInfo.isSetSource()) {
                tmpBuild.set(3);
            }

            tmpTProtocol.writeBitSet(tmpBuild, 4);
            if (userInfo.isSetGender()) {
                tmpTProtocol.writeI32(userInfo.gender.getValue());
            }

            if (userInfo.isSetAge()) {
                tmpTProtocol.writeI32(userInfo.age);
            }

            if (userInfo.isSetId()) {
                tmpTProtocol.writeString(userInfo.id);
            }

            if (userInfo.isSetSource()) {
                tmpTProtocol.writeString(userInfo.source);
            }

        }

        // Unused static variant of write.
        private static void writeTuple(Protocol protocol, UserInfo userInfo) throws TException {
            DeleteMessageCallback tmpTProtocol = (DeleteMessageCallback) protocol;
            BitSet tmpBuild = new BitSet();
            if (userInfo.isSetGender()) {
                tmpBuild.set(0);
            }

            if (userInfo.isSetAge()) {
                tmpBuild.set(1);
            }

            if (userInfo.isSetId()) {
                tmpBuild.set(2);
            }

            if (userInfo.isSetSource()) {
                tmpBuild.set(3);
            }

            tmpTProtocol.writeBitSet(tmpBuild, 4);
            if (userInfo.isSetGender()) {
                tmpTProtocol.writeI32(userInfo.gender.getValue());
            }

            if (userInfo.isSetAge()) {
                tmpTProtocol.writeI32(userInfo.age);
            }

            if (userInfo.isSetId()) {
                tmpTProtocol.writeString(userInfo.id);
            }

            if (userInfo.isSetSource()) {
                tmpTProtocol.writeString(userInfo.source);
            }
        }

        // Unused static variant of read.
        private static void readTuple(Protocol protocol, UserInfo userInfo) throws TException {
            DeleteMessageCallback tmpId = (DeleteMessageCallback) protocol;
            BitSet tmpBuilder = tmpId.readBitSet(4);
            if (tmpBuilder.get(0)) {
                userInfo.gender = Gender.findByValue(tmpId.readI32());
                UserInfo.validateGender();
            }

            if (tmpBuilder.get(1)) {
                userInfo.age = tmpId.readI32();
                userInfo.setAgeIsSet(true);
            }

            if (tmpBuilder.get(2)) {
                userInfo.id = tmpId.readString();
                UserInfo.validateId();
            }

            if (tmpBuilder.get(3)) {
                userInfo.source = tmpId.readString();
                UserInfo.validateSource();
            }
        }
    }
}
