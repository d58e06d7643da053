/*
 * Builds combinatorial streams over tile collections and generic lists: k-subsets, Cartesian
 * products and pairwise-compatible picks, plus small copy-and-merge helpers. Every method returns
 * a fresh collection and leaves its inputs untouched. The stream methods collect every result into
 * a list before streaming it, so the whole result set is built eagerly. of wraps subsets, and
 * pickCombinations wraps pickCombinationsFiltered, which drives the recursive pick.
 */
package app.cards.table.Melds;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.function.BiPredicate;
import java.util.function.Predicate;
import java.util.function.Supplier;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import app.cards.table.model.Tile;

/**
 * Static helpers on tile sets and lists.
 */
public final class Combinations {

    /**
     * Every k-subset of the items; one empty set for k <= 0, none when k exceeds the size.
     */
    public static <T> Stream<Set<T>> of(Collection<T> items, int k) {
        // Negative k is clamped to 0, which yields one empty set. Each list from subsets is copied
        // into a LinkedHashSet, so duplicate items in the input collapse and a set can come out
        // smaller than k.
        return subsets(new ArrayList<>(items), Math.max(k, 0)).map(LinkedHashSet::new);
    }

    /**
     * A new set of the tiles and the non-null extra tiles; the inputs are left untouched.
     */
    public static Set<Tile> combine(Collection<Tile> tiles, Tile... extra) {
        return combine(tiles, Arrays.asList(extra));
    }

    public static Set<Tile> combine(Collection<Tile> tiles, Collection<Tile> extra) {
        Set<Tile> result = new LinkedHashSet<>(tiles);
        // Nulls in extra are dropped, and tiles already present are not added twice. The result
        // keeps the order of tiles followed by any new extras.
        extra.stream().filter(Objects::nonNull).forEach(result::add);
        return result;
    }

    /**
     * The factory decides the list type, and the elements of a come before those of b.
     */
    public static <T, L extends List<T>> L concat(Supplier<L> factory, List<? extends T> a, List<? extends T> b) {
        L result = factory.get();
        result.addAll(a);
        result.addAll(b);
        return result;
    }

    /**
     * Same as concat with a single trailing element; x is added even when it is null or already
     * present.
     */
    public static <T, L extends List<T>> L append(Supplier<L> factory, List<? extends T> a, T x) {
        L result = factory.get();
        result.addAll(a);
        result.add(x);
        return result;
    }

    /**
     * The elements of a that are not in b, in a's order.
     */
    public static <T, L extends List<T>> L difference(Supplier<L> factory, Collection<? extends T> a, Collection<?> b) {
        L result = factory.get();
        for (T t : a) {
            // Membership uses b.contains, so the cost per element depends on the type of b: linear
            // for a list, constant for a hash set. Duplicates in a are all kept when they are
            // absent from b.
            if (!b.contains(t)) {
                result.add(t);
            }
        }
        return result;
    }

    /**
     * Every k-combination of the items, in input order.
     */
    public static <T> Stream<List<T>> subsets(List<T> items, int k) {
        List<List<T>> result = new ArrayList<>();
        collect(items, k, 0, new ArrayList<>(), result);
        return result.stream();
    }

    private static <T> void collect(List<T> items, int k, int from, List<T> current, List<List<T>> result) {
        // A copy is stored once k items are chosen, because current is reused and changed by the
        // backtracking.
        if (current.size() == k) {
            result.add(new ArrayList<>(current));
            return;
        }
        // The upper bound leaves room for the k - current.size() items still needed. For 4 items
        // and k = 2, the first pick runs i from 0 to 2. When k exceeds items.size() the bound is
        // below from and nothing is collected. With k = 0 the first call stores one empty list.
        for (int i = from; i <= items.size() - (k - current.size()); i++) {
            current.add(items.get(i));
            collect(items, k, i + 1, current, result);
            // Removing the last item restores current before the next i is tried.
            current.remove(current.size() - 1);
        }
    }

    /**
     * One pick from each list; no lists give one empty list, an empty list gives none.
     */
    public static <T> Stream<List<T>> cartesianProduct(List<? extends List<? extends T>> choices) {
        List<List<T>> result = new ArrayList<>();
        // Seeding the result with one empty prefix is what makes zero choices give one empty list.
        result.add(new ArrayList<>());
        for (List<? extends T> choice : choices) {
            List<List<T>> next = new ArrayList<>();
            for (List<T> prefix : result) {
                // An empty choice list leaves next empty, so every later step stays empty too. For
                // choices [[a,b],[c]] the result is [a,c] and then [b,c].
                for (T t : choice) {
                    List<T> extended = new ArrayList<>(prefix);
                    extended.add(t);
                    next.add(extended);
                }
            }
            result = next;
        }
        return result.stream();
    }

    /**
     * Every combination of 0 to max items that are pairwise ok.
     */
    public static <T, L extends List<T>> Stream<L> pickCombinations(List<T> items, Supplier<L> factory,
                                                                  BiPredicate<? super T, ? super T> ok, int max) {
        return pickCombinationsFiltered(items, max, factory, null, ok);
    }

    /**
     * As pickCombinations, keeping the lists that pass keep; a null keep keeps all.
     */
    public static <T, L extends List<T>> Stream<L> pickCombinationsFiltered(List<T> items, int max, Supplier<L> factory,
                                                                          Predicate<? super L> keep,
                                                                          BiPredicate<? super T, ? super T> ok) {
        List<L> result = new ArrayList<>();
        pick(items, 0, max, factory, ok, new ArrayList<>(), result);
        // keep runs after all picks are collected, so it filters the output but does not prune the
        // search.
        return keep == null ? result.stream() : result.stream().filter(keep);
    }

    private static <T, L extends List<T>> void pick(List<T> items, int from, int max, Supplier<L> factory,
                                                   BiPredicate<? super T, ? super T> ok, List<T> current, List<L> result) {
        // Every state reached is recorded, the empty list first, so the results cover every size
        // from 0 up to max. A max of 0 or less gives only the empty list.
        L copy = factory.get();
        copy.addAll(current);
        result.add(copy);
        if (current.size() >= max) {
            return;
        }
        for (int i = from; i < items.size(); i++) {
            T item = items.get(i);
            boolean fits = true;
            // An item joins only if ok holds against each item already chosen, with the chosen
            // item as the first argument. ok is never tested on an item paired with itself.
            for (T chosen : current) {
                if (!ok.test(chosen, item)) {
                    fits = false;
                    break;
                }
            }
            if (fits) {
                current.add(item);
                // Recursing from i + 1 keeps each pick in input order and never reuses an index.
                pick(items, i + 1, max, factory, ok, current, result);
                current.remove(current.size() - 1);
            }
        }
    }
}
