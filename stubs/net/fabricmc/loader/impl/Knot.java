// Stand-in for Fabric Loader (its Knot launcher): reads the mod's fabric.mod.json, hands its mixin config to the
// real Mixin library, loads the game and the mod through a class loader that lets Mixin transform them, calls the
// mod's "main" and "client" entrypoints, then starts the game, as a single-player game does.
package net.fabricmc.loader.impl;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

public class Knot extends ClassLoader {
    private static final String PARENT_FIRST =
        "(java|javax|jdk|sun|com\\.sun|org\\.spongepowered|org\\.objectweb\\.asm|com\\.google|org\\.slf4j|net\\.fabricmc\\.loader)\\..*";

    private final IMixinTransformer transformer;

    private Knot(IMixinTransformer transformer) {
        super(Knot.class.getClassLoader());
        this.transformer = transformer;
    }

    public static void main(String[] args) throws Exception {
        JsonObject mod = new JsonParser().parse(new InputStreamReader(
            Knot.class.getResourceAsStream("/fabric.mod.json"), StandardCharsets.UTF_8)).getAsJsonObject();

        System.setProperty("mixin.service", MixinService.class.getName());
        MixinBootstrap.init();
        MixinEnvironment.getDefaultEnvironment().setSide(MixinEnvironment.Side.CLIENT);
        // Fabric Loader treats a missing "mixins" list as empty and accepts object entries; here
        // either makes the loop throw.
        for (JsonElement config : mod.getAsJsonArray("mixins")) {
            Mixins.addConfiguration(config.getAsString());
        }
        MixinService.phase.accept(MixinEnvironment.Phase.INIT);
        MixinService.phase.accept(MixinEnvironment.Phase.DEFAULT);
        Knot loader = new Knot((IMixinTransformer) MixinService.factory.createTransformer());

        JsonObject entrypoints = mod.getAsJsonObject("entrypoints");
        for (String side : new String[] {"main", "client"}) {
            // Likewise a missing "main" or "client" list throws here, and only plain class names
            // work, not Fabric Loader's adapter objects or method references.
            for (JsonElement entrypoint : entrypoints.getAsJsonArray(side)) {
                Object initializer = loader.loadClass(entrypoint.getAsString()).getConstructor().newInstance();
                initializer.getClass().getMethod(side.equals("main") ? "onInitialize" : "onInitializeClient").invoke(initializer);
            }
        }
        loader.loadClass("net.minecraft.client.main.Main").getMethod("main", String[].class).invoke(null, (Object) args);
    }

    @Override
    protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        if (name.matches(PARENT_FIRST)) return super.loadClass(name, resolve);
        synchronized (getClassLoadingLock(name)) {
            Class<?> loaded = findLoadedClass(name);
            if (loaded != null) return loaded;
            try (InputStream in = getParent().getResourceAsStream(name.replace('.', '/') + ".class")) {
                if (in == null) throw new ClassNotFoundException(name);
                byte[] bytes = transformer.transformClassBytes(name, name, in.readAllBytes());
                return defineClass(name, bytes, 0, bytes.length);
            } catch (java.io.IOException e) {
                throw new ClassNotFoundException(name, e);
            }
        }
    }
}
