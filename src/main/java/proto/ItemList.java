/*
 * Protocol-buffer message that holds one repeated field of Item messages (field 1), together with
 * a parser, a serializer and a Builder. The parsing constructor reads tags until tag 0 and
 * collects field 1 into an ArrayList, which is wrapped as unmodifiable when reading ends; PARSER
 * calls that constructor. h() writes each item as field 1 and then the retained unknown fields,
 * after e() has computed and cached the byte size. Builder gathers items through p() merges and
 * P() stream reads. Bit 0x1 of bitField0_, and of the parser's local mask, marks when the list
 * held is a private mutable copy.
 */
package proto;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ItemList extends
        jf.i_2 implements
        jf.r_2 {
    // Use ItemList.newBuilder() to construct.
    private ItemList(jf.i_2.b_2 builder) {
        super(builder);
        this.unknownFields = builder.o();
    }

    /**
     * Builds the bare default instance; the static block then calls initFields so items becomes
     * the empty list instead of null.
     */
    private ItemList(boolean noInit) {
        this.unknownFields = jf.d_2.o;
    }

    private static final ItemList defaultInstance;

    public static ItemList getDefaultInstance() {
        return defaultInstance;
    }

    private final jf.d_2 unknownFields;

    /**
     * Parsing constructor behind PARSER; initFields runs first so a stream with no field-1 tags
     * still yields an empty, non-null items list.
     */
    private ItemList(jf.e_2 input,
                     jf.g_2 extensionRegistry) throws jf.k_2 {
        initFields();
        // Bit 0x1 is set once this parse has swapped the shared empty list for its own ArrayList,
        // so later field-1 tags append to it instead of starting a new one.
        int mutable_bitField0_ = 0;
        jf.d_2.b_2 unknownFields =
                jf.d_2.z();
        jf.f_2 output =
                jf.f_2.J(unknownFields, 1);
        try {
            boolean done = false;
            while (!done) {
                int tag = input.K();
                switch (tag) {
                    case 0:
                        done = true;
                        break;
                    default: {
                        // Tags other than 0 and 10 go to p together with the unknown-field output;
                        // a false return ends the loop.
                        if (!p(input, output,
                                extensionRegistry, tag)) {
                            done = true;
                        }
                        break;
                    }
                    // Tag 10 is field number 1 with wire type 2: (1 << 3) | 2 = 10, the
                    // length-delimited form that carries each embedded Item.
                    case 10: {
                        if (!((mutable_bitField0_ & 0x00000001) == 0x00000001)) {
                            items = new ArrayList<Item>();
                            mutable_bitField0_ |= 0x00000001;
                        }
                        items.add(input.u(Item.PARSER, extensionRegistry));
                        break;
                    }
                }
            }
        } catch (jf.k_2 e) {
            throw e.i(this);
        } catch (IOException e) {
            // An IOException is rewrapped as jf.k_2, so callers handle one exception type.
            throw new jf.k_2(
                    e.getMessage()).i(this);
        } finally {
            // The finally block runs on success and on failure, so even a partly read message ends
            // with an unmodifiable items list and its unknown fields set before m() runs.
            if (((mutable_bitField0_ & 0x00000001) == 0x00000001)) {
                items = Collections.unmodifiableList(items);
            }
            try {
                output.I();
            } catch (IOException e) {
                // Intentionally ignored.
            } finally {
                this.unknownFields = unknownFields.i();
            }
            m();
        }
    }

    public static jf.s_2<ItemList> PARSER =
            new jf.b_2<ItemList>() {
                @Override
                public ItemList d(
                        jf.e_2 input,
                        jf.g_2 extensionRegistry)
                        throws jf.k_2 {
                    return new ItemList(input, extensionRegistry);
                }
            };

    @Override
    public jf.s_2<ItemList> g() {
        return PARSER;
    }

    // repeated .Item items = 1;
    private List<Item> items;

    /**
     * The list is read-only: the parse path and buildPartial wrap it as unmodifiable, and
     * otherwise it is Collections.emptyList or a list adopted from another message.
     */
    public List<Item> getItemsList() {
        return items;
    }

    public int getItemsCount() {
        return items.size();
    }

    private void initFields() {
        items = Collections.emptyList();
    }

    private byte memoizedIsInitialized = -1;

    @Override
    public final boolean b() {
        byte isInitialized = memoizedIsInitialized;
        if (isInitialized == 1) return true;
        if (isInitialized == 0) return false;

        // ItemList has no required fields, so the first check records 1 and returns true.
        memoizedIsInitialized = 1;
        return true;
    }

    @Override
    public void h(jf.f_2 output)
            throws IOException {
        // Called first so memoizedSerializedSize is filled before any field is written.
        e();
        for (int i = 0; i < items.size(); i++) {
            output.d0(1, items.get(i));
        }
        output.i0(unknownFields);
    }

    private int memoizedSerializedSize = -1;

    @Override
    public int e() {
        int size = memoizedSerializedSize;
        if (size != -1) return size;

        size = 0;
        for (int i = 0; i < items.size(); i++) {
            size += jf.f_2
                    .s(1, items.get(i));
        }
        size += unknownFields.size();
        memoizedSerializedSize = size;
        return size;
    }

    public static Builder newBuilder() {
        return Builder.create();
    }

    @Override
    public Builder f() {
        return newBuilder();
    }

    public static Builder newBuilder(ItemList prototype) {
        return newBuilder().p(prototype);
    }

    @Override
    public Builder d() {
        return newBuilder(this);
    }

    /**
     * Protobuf type {@code ItemList}
     */
    public static final class Builder extends
            jf.i_2.b_2<
                    ItemList, Builder> implements
            jf.r_2 {
        // Construct using proto.ItemList.newBuilder()
        private Builder() {
            super();
            maybeForceBuilderInitialization();
        }

        private void maybeForceBuilderInitialization() {
        }

        private static Builder create() {
            return new Builder();
        }

        @Override
        public Builder clone() {
            // buildPartial clears bit 0x1, so the clone and this builder share one unmodifiable
            // list, and a later merge into either copies it first.
            return create().p(buildPartial());
        }

        @Override
        public ItemList build() {
            ItemList result = buildPartial();
            // A false b() result makes build throw the exception created by jf.a_2.a_3.k instead
            // of returning the message.
            if (!result.b()) {
                throw jf.a_2.a_3.k(result);
            }
            return result;
        }

        public ItemList buildPartial() {
            ItemList result = new ItemList(this);
            // A list this builder owns is wrapped and bit 0x1 cleared before handover, so a later
            // merge into this builder copies the list rather than changing the built message.
            if (((bitField0_ & 0x00000001) == 0x00000001)) {
                items = Collections.unmodifiableList(items);
                bitField0_ = (bitField0_ & ~0x00000001);
            }
            result.items = items;
            return result;
        }

        @Override
        public Builder p(ItemList other) {
            // Merging the default instance changes nothing.
            if (other == getDefaultInstance()) {
                return this;
            }
            if (!other.items.isEmpty()) {
                // An empty builder adopts the other message's read-only list and clears bit 0x1 so
                // it is copied before any later append; otherwise its own list is made mutable and
                // extended.
                if (items.isEmpty()) {
                    items = other.items;
                    bitField0_ = (bitField0_ & ~0x00000001);
                } else {
                    ensureItemsIsMutable();
                    items.addAll(other.items);
                }
            }
            q(o().e(other.unknownFields));
            return this;
        }

        @Override
        public Builder P(
                jf.e_2 input,
                jf.g_2 extensionRegistry)
                throws IOException {
            ItemList parsedMessage = null;
            try {
                parsedMessage = PARSER.d(input, extensionRegistry);
            } catch (jf.k_2 e) {
                parsedMessage = (ItemList) e.a();
                throw e;
            } finally {
                // Runs even when parsing throws, so items read before the failure, taken from the
                // exception through a(), are merged before the exception reaches the caller.
                if (parsedMessage != null) {
                    p(parsedMessage);
                }
            }
            return this;
        }

        private int bitField0_;

        // repeated .Item items = 1;
        private List<Item> items = Collections.emptyList();

        private void ensureItemsIsMutable() {
            // A new ArrayList is made only when the bit is clear, for example after adopting
            // another list or after buildPartial, so a shared list is not written.
            if (!((bitField0_ & 0x00000001) == 0x00000001)) {
                items = new ArrayList<Item>(items);
                bitField0_ |= 0x00000001;
            }
        }

    }

    static {
        defaultInstance = new ItemList(true);
        defaultInstance.initFields();
    }
}
