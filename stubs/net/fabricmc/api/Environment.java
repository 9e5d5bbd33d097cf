// Stand-in for the mod loader's API (not served by any registry; see README): marks what exists on one side only.
package net.fabricmc.api;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
public @interface Environment {
    EnvType value();
}
