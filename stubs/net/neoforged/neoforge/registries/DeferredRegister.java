// Stand-in for NeoForge's DeferredRegister: entries created and registered when registration runs.
package net.neoforged.neoforge.registries;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.neoforged.bus.api.IEventBus;

public final class DeferredRegister {
    private DeferredRegister() {
    }

    public static Items createItems(String namespace) {
        return new Items(namespace);
    }

    public static final class Items {
        private final String namespace;
        private final Map<DeferredItem<?>, Supplier<? extends Item>> entries = new LinkedHashMap<>();

        private Items(String namespace) {
            this.namespace = namespace;
        }

        public <I extends Item> DeferredItem<I> register(String name, Supplier<? extends I> factory) {
            DeferredItem<I> holder = new DeferredItem<>(ResourceLocation.fromNamespaceAndPath(namespace, name));
            entries.put(holder, factory);
            return holder;
        }

        public void register(IEventBus modEventBus) {
            // This stub's RegisterEvent names no registry, so each post registers every entry
            // again, where NeoForge acts only on the item registry's event.
            modEventBus.addListener(RegisterEvent.class, event -> entries.forEach(Items::registerEntry));
        }

        @SuppressWarnings("unchecked")
        private static <I extends Item> void registerEntry(DeferredItem<I> holder, Supplier<? extends Item> factory) {
            holder.value = BuiltInRegistries.ITEM.register(holder.getId(), (I) factory.get());
        }
    }
}
