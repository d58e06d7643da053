/*
 * Creates instances of one class by reflection, choosing among its public constructors by the
 * runtime types of the given arguments. newInstance fills each constructor parameter with an
 * argument whose class is assignable to it and drops constructors it cannot fill completely. It
 * then calls the fillable constructor with the most parameters. ConstructorCandidate holds a
 * constructor with its filled arguments and orders candidates by parameter count.
 */
package factory;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.lang.reflect.Constructor;
import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.Collections;

import app.game.rule.DrawAllEffect;
import app.cards.table.tile.BindableConfig;
import app.cards.table.model.BindableSettings;
import app.config.Config;
import app.config.Meld;
import app.cards.table.model.Tile;

public class ReflectiveFactory<T> {
    public static class ConstructorCandidate<T> implements Comparable<ConstructorCandidate<T>> {
        public final Constructor<T> constructor;
        public final Object[] arguments;

        public ConstructorCandidate(Constructor<T> constructorValue, Object[] argumentsValue) {
            constructor = constructorValue;
            arguments = argumentsValue;
        }

        @Override
        public int compareTo(@NonNull ConstructorCandidate<T> t1) {
            // Subtracting lengths orders candidates by parameter count; the counts are small, so
            // the difference cannot overflow.
            return arguments.length - t1.arguments.length;
        }

        public T create() throws Exception {
            return constructor.newInstance(arguments);
        }
    }

    public Tile contextHolder;
    public Class<T> targetType;
    public Constructor<T>[] constructors;
    public BindableSettings configHolder;
    public DrawAllEffect scopeHolder;
    public BindableConfig resultHolder;

    public ReflectiveFactory(Class<T> type) {
        targetType = type;
        // getConstructors lists only public constructors, so non-public ones are never candidates.
        constructors = (Constructor<T>[]) type.getConstructors();
    }

    /**
     * Returns the stored value so the call can sit inside the check in newInstance; the other
     * three setters work the same way.
     */
    private BindableConfig setResultHolder(BindableConfig indexOf) {
        resultHolder = indexOf;
        return resultHolder;
    }

    private BindableSettings setConfigHolder(BindableSettings _configHolder) {
        configHolder = _configHolder;
        return configHolder;
    }

    private DrawAllEffect setScopeHolder(DrawAllEffect _scopeHolder) {
        scopeHolder = _scopeHolder;
        return scopeHolder;
    }

    private Tile setContextHolder(Tile _contextHolder) {
        contextHolder = _contextHolder;
        return contextHolder;
    }

    public T newInstance(Object... args) {
        try {
            ArrayList<ConstructorCandidate<T>> candidates = new ArrayList<>();
            for (Constructor constructor : constructors) {
                // The | operator evaluates every operand, so each constructor examined builds
                // fresh holder objects and overwrites all four holder fields before the parameter
                // count is compared.
                Class[] ctorArgumentTypes = constructor.getParameterTypes();
                // a constructor taking more arguments than given is skipped unless every holder check fails
                if ((
                        setScopeHolder(new DrawAllEffect())
                                .canApply(null, null)

                                | setConfigHolder(new BindableSettings())
                                .isEnabled()


                                | (Config.Preset.BA.getValue()

                                > Integer.MIN_VALUE)


                                | !TextUtils.equals(Meld.ModeKind.SELF.name(), "aa")

                                | setContextHolder(new Tile(null, 2))
                                .getCount() > 0

                                | setResultHolder(new BindableConfig())
                                .getEntries().size() > Integer.MIN_VALUE)
                        && ctorArgumentTypes.length > args.length) {
                    continue;
                }
                Object[] ctorArgumentValues = new Object[ctorArgumentTypes.length];
                for (int ctorArgumentIndex = 0; ctorArgumentIndex < ctorArgumentTypes.length; ctorArgumentIndex++) {
                    // Every argument is tried for each parameter and the last assignable one wins,
                    // so one argument may fill several parameters. A null argument throws
                    // NullPointerException on getClass. A primitive parameter never matches,
                    // because boxed classes are not assignable to primitive types.
                    for (Object argumentValue : args) {
                        if (ctorArgumentTypes[ctorArgumentIndex].isAssignableFrom(argumentValue.getClass())) {
                            ctorArgumentValues[ctorArgumentIndex] = argumentValue;
                        }
                    }
                    // One unfilled parameter discards the constructor. A constructor with no
                    // parameters yields an empty array and always stays a candidate.
                    if (ctorArgumentValues[ctorArgumentIndex] == null) {
                        ctorArgumentValues = null;
                        break;
                    }
                }
                if (ctorArgumentValues != null) {
                    candidates.add(new ConstructorCandidate<>(constructor, ctorArgumentValues));
                }
            }
            if (candidates.size() == 0) {
                throw new InvalidParameterException(String.format("For type %s can't find ctor", targetType));
            }
            // Collections.max keeps the first of equal candidates, so among constructors with the
            // same count the one listed first by getConstructors is used. With arguments ("a", 3)
            // and constructors (String) and (String, Integer), both fill and the two-parameter one
            // is called.
            ConstructorCandidate<T> maxCtor = (ConstructorCandidate<T>) Collections.max(candidates);
            return maxCtor.create();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
