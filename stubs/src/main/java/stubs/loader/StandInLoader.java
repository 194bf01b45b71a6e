// Stands in for Fabric Loader: a Java agent that boots Mixin, mixes net.minecraft classes and runs the mods' entrypoints.
package stubs.loader;

import com.google.gson.*;
import java.io.*;
import java.lang.instrument.*;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.ProtectionDomain;
import java.util.*;
import net.fabricmc.api.*;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.tree.ClassNode;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.*;
import org.spongepowered.asm.mixin.transformer.*;
import org.spongepowered.asm.util.IConsumer;

public final class StandInLoader implements ClassFileTransformer {
    static IConsumer<MixinEnvironment.Phase> phaseSetter;
    static IMixinTransformerFactory factory;
    private static final List<JsonObject> MODS = new ArrayList<>();
    private static final Set<String> DEFINED = Collections.synchronizedSet(new HashSet<>());
    private static IMixinTransformer transformer;
    private static Method defineClass;
    private static boolean ran;

    public static void premain(String args, Instrumentation inst) throws Exception {
        inst.redefineModule(Object.class.getModule(), Set.of(), Map.of(),
                Map.of("java.lang", Set.of(StandInLoader.class.getModule())), Set.of(), Map.of());
        defineClass = ClassLoader.class.getDeclaredMethod("defineClass", String.class, byte[].class, int.class, int.class);
        defineClass.setAccessible(true);
        MixinBootstrap.init();
        Enumeration<URL> urls = StandInLoader.class.getClassLoader().getResources("fabric.mod.json");
        while (urls.hasMoreElements()) {
            try (Reader r = new InputStreamReader(urls.nextElement().openStream(), StandardCharsets.UTF_8)) {
                JsonObject mod = JsonParser.parseReader(r).getAsJsonObject();
                MODS.add(mod);
                // The environment field of an object entry is ignored, so client-only and
                // server-only configs are both added, where Fabric Loader adds only those for the
                // running side.
                if (mod.has("mixins")) for (JsonElement m : mod.getAsJsonArray("mixins"))
                    Mixins.addConfiguration(m.isJsonObject() ? m.getAsJsonObject().get("config").getAsString() : m.getAsString());
            }
        }
        phaseSetter.accept(MixinEnvironment.Phase.DEFAULT);
        transformer = factory.createTransformer();
        inst.addTransformer(new StandInLoader());
    }

    @Override
    public byte[] transform(ClassLoader loader, String name, Class<?> redefined, ProtectionDomain pd, byte[] bytes) {
        if (loader == null || name == null || !name.startsWith("net/minecraft/") || DEFINED.contains(name)) return null;
        try {
            byte[] out = transformer.transformClassBytes(name.replace('/', '.'), name.replace('/', '.'), bytes);
            ClassNode node = new ClassNode();
            new ClassReader(out).accept(node, ClassReader.SKIP_CODE);
            if (node.nestMembers != null) for (String n : node.nestMembers) {
                if (loader.getResource(n + ".class") != null || !DEFINED.add(n)) continue;
                byte[] gen = transformer.generateClass(MixinEnvironment.getCurrentEnvironment(), n.replace('/', '.'));
                if (gen != null) defineClass.invoke(loader, n.replace('/', '.'), gen, 0, gen.length);
            }
            return out;
        } catch (Throwable t) {
            System.err.println("[StandInLoader] failed to transform " + name);
            t.printStackTrace();
            return new byte[] {0};
        }
    }

    public static synchronized void runEntrypoints() {
        if (ran) return;
        if (transformer == null) throw new IllegalStateException("stand-in loader agent not attached (-javaagent)");
        ran = true;
        for (Object o : entrypoints("main")) ((ModInitializer) o).onInitialize();
        for (Object o : entrypoints("client")) ((ClientModInitializer) o).onInitializeClient();
    }

    private static List<Object> entrypoints(String kind) {
        List<Object> list = new ArrayList<>();
        for (JsonObject mod : MODS) {
            JsonObject eps = mod.getAsJsonObject("entrypoints");
            if (eps == null || !eps.has(kind)) continue;
            for (JsonElement e : eps.getAsJsonArray(kind)) {
                // Only the value is read: the adapter field is ignored and the string must name a
                // class with a no-argument constructor, whereas Fabric Loader also accepts
                // Class::member references.
                String cls = e.isJsonObject() ? e.getAsJsonObject().get("value").getAsString() : e.getAsString();
                try {
                    list.add(Class.forName(cls).getDeclaredConstructor().newInstance());
                } catch (ReflectiveOperationException x) {
                    throw new IllegalStateException("cannot create entrypoint " + cls, x);
                }
            }
        }
        return list;
    }
}
