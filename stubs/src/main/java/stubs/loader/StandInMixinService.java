// Stands in for Fabric Loader's Mixin service: classes and raw class bytes come from the plain class path.
package stubs.loader;

import java.io.*;
import java.net.URL;
import java.util.*;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.tree.ClassNode;
import org.spongepowered.asm.launch.platform.*;
import org.spongepowered.asm.launch.platform.container.*;
import org.spongepowered.asm.logging.*;
import org.spongepowered.asm.mixin.MixinEnvironment.Phase;
import org.spongepowered.asm.mixin.transformer.IMixinTransformerFactory;
import org.spongepowered.asm.service.*;
import org.spongepowered.asm.util.IConsumer;

@SuppressWarnings("deprecation")
public class StandInMixinService extends MixinServiceAbstract implements IClassProvider, IClassBytecodeProvider {
    private static final ClassLoader CL = StandInMixinService.class.getClassLoader();

    public String getName() { return "StandIn"; }
    public boolean isValid() { return true; }
    public IClassProvider getClassProvider() { return this; }
    public IClassBytecodeProvider getBytecodeProvider() { return this; }
    public ITransformerProvider getTransformerProvider() { return null; }
    public IClassTracker getClassTracker() { return null; }
    public IMixinAuditTrail getAuditTrail() { return null; }
    public Collection<String> getPlatformAgents() { return List.of(Side.class.getName()); }
    public IContainerHandle getPrimaryContainer() { return new ContainerHandleVirtual(getName()); }
    public InputStream getResourceAsStream(String name) { return CL.getResourceAsStream(name); }
    protected ILogger createLogger(String name) { return new LoggerAdapterConsole(name); }

    public void offer(IMixinInternal internal) {
        if (internal instanceof IMixinTransformerFactory f) StandInLoader.factory = f;
        super.offer(internal);
    }

    public void wire(Phase phase, IConsumer<Phase> setter) {
        super.wire(phase, setter);
        StandInLoader.phaseSetter = setter;
    }

    public URL[] getClassPath() { return new URL[0]; }
    public Class<?> findClass(String name) throws ClassNotFoundException { return Class.forName(name, true, CL); }
    public Class<?> findClass(String name, boolean init) throws ClassNotFoundException { return Class.forName(name, init, CL); }
    public Class<?> findAgentClass(String name, boolean init) throws ClassNotFoundException { return Class.forName(name, init, CL); }

    public ClassNode getClassNode(String name) throws ClassNotFoundException, IOException { return getClassNode(name, true, 0); }
    public ClassNode getClassNode(String name, boolean run) throws ClassNotFoundException, IOException { return getClassNode(name, run, 0); }
    /**
     * The run flag is ignored, so the node always comes from the class file as found on the class
     * path, unlike Fabric Loader's service, which applies its own transformers when the flag is
     * true.
     */
    public ClassNode getClassNode(String name, boolean run, int flags) throws ClassNotFoundException, IOException {
        try (InputStream in = CL.getResourceAsStream(name.replace('.', '/') + ".class")) {
            if (in == null) throw new ClassNotFoundException(name);
            ClassNode node = new ClassNode();
            new ClassReader(in.readAllBytes()).accept(node, flags);
            return node;
        }
    }

    // Reports the side: the game runs integrated, so client mixins apply too.
    public static class Side extends MixinPlatformAgentAbstract implements IMixinPlatformServiceAgent {
        public void init() {}
        /**
         * Fabric Loader reports SERVER here on a dedicated server.
         */
        public String getSideName() { return "CLIENT"; }
        public Collection<IContainerHandle> getMixinContainers() { return null; }
    }
}
