/*
 * Holds a static map from trade key to checked flag, loaded from and saved to a JSON file in the
 * world folder. setSavePath must run before load or save, or load leaves the map empty and save
 * does nothing. load clears the map before anything else, so flags from another world do not stay.
 * toggle and getWhitelistItems change or read only the map in memory, and nothing reaches the file
 * until save runs.
 */
package mivalor.patches;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import mivalor.FakePlayerMod;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.level.storage.LevelResource;

/**
 * Which villager trades are checked for trade mode, kept by a key that names the trade's items, and
 * saved in the world's fakeplayers folder.
 */
public class TradeCheckRegistry {
    private static final Gson GSON = new Gson();
    private static final Map<String, Boolean> checked = new HashMap<>();
    private static Path savePath;

    /**
     * "costA|costB|result", each "item id*count" or "-" when empty, so the same trade gets the same
     * key on any villager.
     */
    public static String makeKey(MerchantOffer offer) {
        // For example, 12 emeralds with no second cost for one diamond sword gives
        // minecraft:emerald*12|-|minecraft:diamond_sword*1.
        return describe(offer.getCostA()) + "|" + describe(offer.getCostB()) + "|" + describe(offer.getResult());
    }

    private static String describe(ItemStack stack) {
        return stack.isEmpty() ? "-" : BuiltInRegistries.ITEM.getKey(stack.getItem()) + "*" + stack.getCount();
    }

    public static boolean isChecked(String key) {
        // A key that was never stored counts as unchecked.
        return checked.getOrDefault(key, false);
    }

    public static void toggle(String key) {
        // The first toggle of a new key stores true. A second toggle stores false and keeps the
        // key rather than removing it.
        checked.put(key, !isChecked(key));
    }

    public static Map<String, Boolean> getAll() {
        // Returns a copy, so changes to the result do not reach the registry.
        return new HashMap<>(checked);
    }

    /**
     * The cost items named by the keys of checked trades.
     */
    public static Set<Item> getWhitelistItems() {
        Set<Item> items = new HashSet<>();
        for (Map.Entry<String, Boolean> entry : checked.entrySet()) {
            if (!entry.getValue()) continue;
            // The pipe is escaped because split takes a regex. Only parts 0 and 1, the two costs,
            // are read, so the result item is never whitelisted.
            String[] parts = entry.getKey().split("\\|");
            for (int i = 0; i < 2 && i < parts.length; i++) {
                if (parts[i].equals("-")) continue;
                // Cutting at the last '*' drops the count, so minecraft:emerald*12 becomes
                // minecraft:emerald.
                String id = parts[i].substring(0, parts[i].lastIndexOf('*'));
                // An id that is not in the item registry is skipped without error.
                BuiltInRegistries.ITEM.get(Identifier.parse(id)).map(Holder::value).ifPresent(items::add);
            }
        }
        return items;
    }

    public static void setSavePath(MinecraftServer server) {
        // The file is <world root>/fakeplayers/trade_checks.json.
        savePath = server.getWorldPath(LevelResource.ROOT).resolve("fakeplayers").resolve("trade_checks.json");
    }

    public static void load() {
        checked.clear();
        try {
            // A missing file or an unset path leaves the registry empty.
            if (savePath == null || !Files.exists(savePath)) return;
            Map<String, Boolean> data = GSON.fromJson(Files.readString(savePath, StandardCharsets.UTF_8),
                    new TypeToken<Map<String, Boolean>>(){}.getType());
            // Gson returns null for an empty file, which is why the result is checked before use.
            if (data != null) checked.putAll(data);
        } catch (Exception e) {
            FakePlayerMod.LOG.error("[TradeCheckRegistry] Error loading trade checks", e);
        }
    }

    public static void save() {
        if (savePath == null) return;
        try {
            // Creates the fakeplayers folder the first time anything is saved. Any failure here is
            // only logged.
            Files.createDirectories(savePath.getParent());
            Files.writeString(savePath, GSON.toJson(checked), StandardCharsets.UTF_8);
        } catch (Exception e) {
            FakePlayerMod.LOG.error("[TradeCheckRegistry] Error saving trade checks", e);
        }
    }
}
