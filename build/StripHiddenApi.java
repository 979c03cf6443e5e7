// Build step: javac must not see the framework's hidden Context.getUser(), which the public SDK
// leaves out but Robolectric's android-all jar keeps; SignInApplication.getUser() returns the app's
// user. Writes copies of the named classes of the jar without that method, for compiling only.
// Usage: java StripHiddenApi.java <android-all.jar> <output dir> <class>...

import java.io.*;
import java.nio.file.*;
import java.util.zip.ZipFile;

/**
 * Reads each named class out of the jar and rewrites its class file in one forward pass. The
 * constant pool is copied while its UTF-8 texts are kept by index, and fields pass through
 * unchanged. Methods are buffered so that one named getUser with descriptor
 * ()Landroid/os/UserHandle; can be left out and the method count corrected. Each result is written
 * under the output directory at its package path.
 */
public class StripHiddenApi {
    public static void main(String[] args) throws IOException {
        try (ZipFile jar = new ZipFile(args[0])) {
            for (int i = 2; i < args.length; i++) {
                // Turns the binary name into the jar path, e.g. android.content.Context becomes
                // android/content/Context.class.
                String entry = args[i].replace('.', '/') + ".class";
                byte[] stripped = strip(jar.getInputStream(jar.getEntry(entry)).readAllBytes());
                Path out = Paths.get(args[1], entry);
                Files.createDirectories(out.getParent());
                Files.write(out, stripped);
            }
        }
    }

    static byte[] strip(byte[] classFile) throws IOException {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(classFile));
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeInt(in.readInt());
        out.writeInt(in.readInt());
        int poolSize = in.readUnsignedShort();
        out.writeShort(poolSize);
        String[] utf8 = new String[poolSize];
        // Pool indexes start at 1, and utf8 keeps each Utf8 entry's text at its own index so that
        // members can be matched by name later.
        for (int i = 1; i < poolSize; i++) {
            int tag = in.readUnsignedByte();
            out.writeByte(tag);
            switch (tag) {
                // Utf8 entries use the two-byte-length modified UTF-8 that readUTF and writeUTF
                // both use, so the entry is written back unchanged.
                case 1: utf8[i] = in.readUTF(); out.writeUTF(utf8[i]); break;
                // Long and double constants take two pool slots, so the index skips the unused
                // one.
                case 5: case 6: copy(in, out, 8); i++; break;
                case 3: case 4: case 9: case 10: case 11: case 12: case 17: case 18: copy(in, out, 4); break;
                case 15: copy(in, out, 3); break;
                default: copy(in, out, 2); break;
            }
        }
        copy(in, out, 6);
        int interfaces = in.readUnsignedShort();
        out.writeShort(interfaces);
        copy(in, out, 2 * interfaces);
        // Fields come first and methods second, as the class file orders them; only the methods
        // pass may drop an entry.
        copyMembers(in, out, utf8, false);
        copyMembers(in, out, utf8, true);
        out.write(in.readAllBytes());
        return bytes.toByteArray();
    }

    static void copyMembers(DataInputStream in, DataOutputStream out, String[] utf8, boolean methods) throws IOException {
        int count = in.readUnsignedShort();
        ByteArrayOutputStream kept = new ByteArrayOutputStream();
        DataOutputStream keptOut = new DataOutputStream(kept);
        int keptCount = 0;
        for (int i = 0; i < count; i++) {
            ByteArrayOutputStream member = new ByteArrayOutputStream();
            DataOutputStream memberOut = new DataOutputStream(member);
            int access = in.readUnsignedShort(), name = in.readUnsignedShort(), descriptor = in.readUnsignedShort();
            memberOut.writeShort(access);
            memberOut.writeShort(name);
            memberOut.writeShort(descriptor);
            int attributes = in.readUnsignedShort();
            memberOut.writeShort(attributes);
            // Attribute bodies, such as a method's code, are copied blindly by their declared
            // length.
            for (int a = 0; a < attributes; a++) {
                memberOut.writeShort(in.readUnsignedShort());
                int length = in.readInt();
                memberOut.writeInt(length);
                copy(in, memberOut, length);
            }
            // A method is dropped only when both its name and its descriptor match, so overloads
            // and fields of that name stay. A pool index with no Utf8 text is null and never
            // matches.
            if (!(methods && "getUser".equals(utf8[name]) && "()Landroid/os/UserHandle;".equals(utf8[descriptor]))) {
                keptOut.write(member.toByteArray());
                keptCount++;
            }
        }
        // The count can only be written once every member has been read, which is why the kept
        // members are buffered.
        out.writeShort(keptCount);
        out.write(kept.toByteArray());
    }

    static void copy(DataInputStream in, DataOutputStream out, int length) throws IOException {
        byte[] buffer = new byte[length];
        in.readFully(buffer);
        out.write(buffer);
    }
}
