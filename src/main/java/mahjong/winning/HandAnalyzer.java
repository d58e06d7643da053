/*
 * Splits a mahjong hand into melds in two ways, both offered through HandSolver. findAllSolutions
 * runs a breadth-first search over the hand sorted by kind, each step taking a pair, triplet or
 * sequence that holds the first remaining tile, and returns each full split it reaches joined to
 * the already-declared melds. findDecompositions instead builds partial-meld and pair candidates
 * from the hand, prunes those swallowed by larger ones, combines them into hand.size()/3 melds
 * plus a pair, and takes the missing tiles from a pool; results are memoized per hand and pool and
 * grouped by the size of each decomposition's fixed set. selectTiles reuses the candidate builder
 * to pick tiles left after the largest candidates claim theirs, and checkWinning hands off to
 * HandChecker.
 */
package mahjong.winning;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Objects;
import java.util.Queue;
import java.util.Set;
import java.util.function.BiPredicate;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import app.cards.table.Melds.Combinations;
import mahjong.game.engine.core.logic.table.play.model.TileKind;
import app.cards.table.model.Tile;
import app.config.Config;
import app.cards.table.model.BindableSettings;
import mahjong.game.engine.core.logic.table.play.model.Suit;
import mahjong.game.engine.core.logic.table.play.model.MeldType;
import app.cards.table.tile.BindableConfig;
import mahjong.game.engine.core.logic.table.play.model.MeldRules;
import app.config.Meld;
import app.game.core.core.core.core.core.rules.scoring.SearchRequest;
import app.game.core.core.core.core.core.rules.scoring.HandSolver;
import mahjong.game.engine.core.logic.table.play.rules.solver.HandChecker;

/**
 * <pre>
 * 胡牌分析器
 * 分析当前手牌以及待胡牌的所有可能胡牌组合及其所需牌型
 *
 * </pre>
 */
public class HandAnalyzer implements HandSolver{

    /**
     * Shared instance returned by getInstance; findAllSolutions uses the analyzer itself as its
     * key in a request's cache.
     */
    public static final HandAnalyzer INSTANCE = new HandAnalyzer();

    /**
     * 按手牌与牌池缓存分解结果, 内层按fixed数量分组
     */
    public final Map<List<Collection<Tile>>, Map<Integer, List<Decomposition>>> cache = Collections.synchronizedMap(new HashMap<>());


    /**
     * 从{@code tilesByKind}中取需要数量的牌,返回取的牌.
     *
     * @throws NoSuchElementException tilesByKind数量不足抛出,
     */
    private List<Tile> takeTiles(Collection<TileKind> lackedKinds, Map<TileKind, List<Tile>> tilesByKind) throws NoSuchElementException {
        // Kinds are counted first so a kind needed twice, e.g. [5m,5m,7m] grouped as 5m→2 and
        // 7m→1, takes two different tiles from the head of the pool list for 5m instead of one
        // tile twice.
        List<Tile> found = new ArrayList<>();
        // kinds分组后并保留数量,依照数量
        lackedKinds.stream().collect(Collectors.groupingBy(Function.identity()
                , Collectors.counting())).forEach((kind, cnt) -> {
            List<Tile> tiles = tilesByKind.get(kind);
            // A kind missing from the pool or with too few tiles aborts the whole take;
            // buildDecompositions catches this and drops that choice.
            if (null == tiles || tiles.size() < cnt) {
                throw new NoSuchElementException();
            }
            // The pool lists are only read, so a repeated call with the same kinds takes the same
            // tiles; addAll copies them out of the subList view.
            found.addAll(tiles.subList(0, cnt.intValue()));
        });
        return found;
    }

    /** 剔除被超集包含的候选项 */
    private void pruneSubsumed(final List<Candidate> pairCs, final List<Candidate> meldCs) {
        // Pairs and meld candidates are pooled so a complete meld can remove pair candidates
        // inside it, and a pair can remove the single tiles inside it.
        final List<Candidate> allCs = Combinations.concat(ArrayList::new, pairCs, meldCs);
        // A superset is a multi-tile candidate that contains the tiles of every candidate sharing
        // a tile with it, itself included; one whose tile also appears in a candidate reaching
        // outside it does not qualify.
        final List<Candidate> supersets = allCs.stream()
                .filter(c -> c.tiles.size() > 1)
                .filter(big -> allCs.stream()
                        .filter(smaller -> !Collections.disjoint(big.tiles, smaller.tiles))// collides
                        .allMatch(small -> big.tiles.containsAll(small.tiles)))  // superset
                .collect(Collectors.toList());
        Arrays.asList(pairCs, meldCs).forEach(cs -> {
            for (final Iterator<Candidate> it = cs.iterator(); it.hasNext(); ) {
                Candidate c = it.next();
                // A candidate is removed only if some superset is strictly larger and holds all
                // its tiles, so supersets themselves stay; an incomplete superset never removes a
                // pair candidate, so the pair options remain for those tiles.
                boolean dominated = supersets.stream()
                        .anyMatch(s -> 
                                (s.lackedTypes.isEmpty() || !c.isJiang) // 避免刻子/顺子与雀头冲突
                                && s.tiles.size() > c.tiles.size()
                                && s.tiles.containsAll(c.tiles)
                        );
                if (dominated) {
                    it.remove();
                }
            }
        });
    }

    /**
     * Streams lists of size mutually disjoint candidates, filled by tile count: complete 3-tile
     * melds first, then 2-tile partials, then singles; each later stage passes through lists that
     * already have size entries and tops up the rest with candidates disjoint from them.
     */
    private Stream<List<Candidate>> combineCandidates(final List<Candidate> cs, final int size) {
        // Zero melds needed gives one empty combination, so a 2-tile hand (2/3 = 0) can still be
        // matched with a pair candidate.
        if (size == 0) return Stream.of(new ArrayList<>());
        final Map<Integer, List<Candidate>> bySize =
                cs.stream().collect(Collectors.groupingBy(c -> c.tiles.size()));

        final BiPredicate<Candidate, Candidate> nonOverlap =
                (a, b)->Collections.disjoint(a.tiles, b.tiles);

        Stream<List<Candidate>> result =
                // 刻/顺
                Combinations.pickCombinations(bySize.getOrDefault(3, Collections.emptyList()),
                        ArrayList::new, nonOverlap, size);
        // 搭子补面子
        List<Candidate> twoCs = bySize.get(2);
        // With no 2-tile candidates this stage is skipped and short lists go straight to the
        // singles stage.
        if (null != twoCs) {
            result = result.flatMap(prev -> {
                if (prev.size() == size) {
                    return Stream.of(prev);
                }
                // Tiles already taken are filtered out first, and nonOverlap keeps the new picks
                // apart from one another; peek then appends the earlier picks after the new ones.
                Set<Tile> prevTiles =
                        prev.stream().flatMap(c -> c.tiles.stream()).collect(Collectors.toSet());
                return Combinations.pickCombinations(twoCs.stream()
                                        .filter(c -> Collections.disjoint(prevTiles, c.tiles))
                                        .collect(Collectors.toList())
                                , ArrayList::new, nonOverlap, size - prev.size())
                        .peek(more -> more.addAll(prev));
            });
        }
        // 单独搭子
        List<Candidate> oneCs = bySize.getOrDefault(1, Collections.emptyList());
        result = result.flatMap(prev -> {
            if (prev.size() == size) {
                return Stream.of(prev);
            }
            // Singles stage, same pattern: short lists receive size - prev.size() more single-tile
            // candidates that avoid their tiles.
            Set<Tile> prevTiles =
                    prev.stream().flatMap(c -> c.tiles.stream()).collect(Collectors.toSet());
            return Combinations.pickCombinationsFiltered(oneCs.stream()
                            .filter(c -> Collections.disjoint(prevTiles, c.tiles))
                            .collect(Collectors.toList())
                    , size - prev.size(), ArrayList::new, null, nonOverlap)
                    .peek(more -> more.addAll(prev));
        });

        return result;
    }

    private List<Candidate> buildCandidates(final List<Tile> tiles,
                                            final Map<Suit, List<Tile>> bySuit)
    {
        List<Candidate> cs = new ArrayList<>();
        // 单张
        tiles.forEach(tile -> {
            // Each element of tileKS is one alternative list of kinds that would finish a sequence
            // or triplet from this tile; with at least one, the tile becomes a candidate missing 2
            // tiles.
            List<List<TileKind>> tileKS = new ArrayList<>();
            tileKS.addAll(MeldRules.SHUNZI.missingKinds(Collections.singletonList(tile)));
            tileKS.addAll(MeldRules.KEZI.missingKinds(Collections.singletonList(tile)));
            if (!tileKS.isEmpty()) {
                cs.add(new Candidate(false, tile, tileKS, 2));
            }
        });

        // Only tiles of one suit can join into 2- or 3-tile candidates, so subsets are formed per
        // suit of the given tiles.
        tiles.stream().collect(Collectors.groupingBy(t -> t.getKind().getSuit()))
                .forEach((suit, suitTiles) -> {
                    // 搭子
                    Combinations.subsets(suitTiles, 2).forEach(twoSubset -> {
                        List<List<TileKind>> tileKS = new ArrayList<>();
                        tileKS.addAll(MeldRules.SHUNZI.missingKinds(twoSubset));
                        tileKS.addAll(MeldRules.KEZI.missingKinds(twoSubset));
                        if (!tileKS.isEmpty()) {
                            // Two tiles with at least one way to finish become a candidate missing
                            // 1 tile; three tiles that already form a sequence or triplet become
                            // complete candidates.
                            cs.add(new Candidate(false, twoSubset, tileKS, 1));
                        }
                    });
                    // 三张成面子
                    Combinations.subsets(suitTiles, 3)
                            .filter(s -> MeldRules.SHUNZI.isComplete(s)
                                    || MeldRules.KEZI.isComplete(s))
                            .forEach(threeSubset -> cs.add(new Candidate(false, threeSubset)));
                });
        return cs;
    }


    public static HandAnalyzer getInstance() {
        return HandAnalyzer.INSTANCE;
    }

    /**
     * 根据手牌情况生成所需牌型的分解
     */
    private Stream<Decomposition> buildDecompositions(final List<Candidate> cs
                                               , final List<Tile> hand
                                               , final Map<TileKind, List<Tile>> byKind)
    {
        // remaining is the hand minus every candidate's tiles, i.e. the tiles this decomposition
        // leaves unused.
        Set<Tile> remaining = new HashSet<>(hand);
        cs.stream().map(Candidate::getTiles).forEach(remaining::removeAll);
        // A completion that needs a kind still among the leftover hand tiles is dropped; e.g. with
        // a leftover 6m, a 4m5m candidate may still take 3m from the pool but not 6m.
        Set<TileKind> remainingKinds =
                remaining.stream().map(Tile::getKind).collect(Collectors.toSet());
        // One completion is picked per incomplete candidate in every combination; complete
        // candidates have empty lackedTypes and are left out. Each pick is flattened into one kind
        // list so takeTiles counts repeats across candidates together.
        return Combinations.cartesianProduct(cs
                .stream()
                .map(Candidate::getLackedTypes)
                .filter(ll->!ll.isEmpty())
                .map(lackedKindChoices->lackedKindChoices
                        .stream()
                        .filter(lackedKinds->lackedKinds
                                .stream()
                                .noneMatch(remainingKinds::contains)) // 可选的候选
                        .collect(Collectors.toList()))
                .collect(Collectors.toList()))
                .map(lackedKindChoice ->
                        lackedKindChoice.stream().flatMap(Collection::stream).collect(Collectors.toList()))
                .map(lackedKinds -> {
                    List<Tile> foundTiles;
                    try {
                        foundTiles = this.takeTiles(lackedKinds, byKind);
                    }
                    catch (NoSuchElementException e) {// 无对应
                        // A pick the pool cannot supply is marked null and filtered out below.
                        return null;
                    }
                    // The same remaining set is passed to every Decomposition built in this call;
                    // the pool tiles are wrapped in a new set.
                    return new Decomposition(remaining, new HashSet<>(foundTiles));
                })
                .filter(Objects::nonNull);
    }


    private Map<Integer, List<Decomposition>>
    solve(final List<Tile> hand,
          final Collection<Tile> pool)
    {//assert
        // Candidate building relies on sequences and triplets of three and a pair of two; other
        // rule sizes fail fast with RuntimeException.
        if (MeldRules.SHUNZI.size() != 3
                || MeldRules.KEZI.size() != 3) {
            throw new RuntimeException();
        }
        if (MeldRules.JIANG.size() != 2) {
            throw new RuntimeException();
        }
        // byKind supplies the pool tiles used to finish candidates and to decide which single
        // tiles can become pairs.
        final Map<TileKind, List<Tile>> byKind =
            pool.stream().collect(Collectors.groupingBy(Tile::getKind));
        final Map<Suit, List<Tile>> bySuit =
            pool.stream().collect(Collectors.groupingBy(t -> t.getKind().getSuit()));

        // Pair candidates come first, then meld candidates; both lists are pruned in place before
        // they are combined.
        List<Candidate> pairCs = buildPairCandidates(hand, byKind);
        List<Candidate> meldCs = buildCandidates(hand, bySuit);

        pruneSubsumed(pairCs, meldCs); // 先去除肯定可以成面子的牌对

        return collectResults(hand, pairCs, meldCs, byKind);
    }

    private void tryAddMeld(SearchState st, List<Tile> faceTiles, MeldType type,
                            Queue<SearchState> queue, List<List<Meld>> results,
                            List<Meld> fixedMelds, Tile tile, Boolean selfDrawn)
    {
        // A hand holds one pair: findAllSolutions offers a pair only while hasPair is false, and
        // this flag carries it to the next state.
        boolean nextPaired = st.hasPair || type == MeldRules.JIANG;

        // 自摸 / 点炮的不同Meld类型
        Meld meld = null;
        // The form that records the winning tile is used only when a tile is given, this meld
        // contains it and selfDrawn is explicitly false; any other case builds a plain meld.
        if (tile == null
                || !faceTiles.contains(tile)
                || selfDrawn == null
                || selfDrawn){ // 自摸
            meld = Meld.create(type, faceTiles);
        } else { // 点炮
            meld = Meld.create(type, faceTiles, tile);
        }

        // A new list is built so sibling states that share st.melds are not changed.
        List<Meld> nextMelds = Combinations.append(ArrayList::new, st.melds, meld);

        // Tiles left over queue a new state; equal sizes mean this meld used the last tiles, and
        // the split counts only if it has a pair, e.g. 14 tiles ending as four melds and one pair.
        // Declared melds come first in each result.
        if (st.remaining.size() != faceTiles.size()) {
            List<Tile> nextRemaining =
                    Combinations.difference(ArrayList<Tile>::new, st.remaining, faceTiles);
            queue.add(new SearchState(nextMelds, nextPaired, nextRemaining));
        }
        else if (nextPaired) {
            results.add(Combinations.concat(ArrayList::new, fixedMelds, nextMelds));
        }
    }

    private Map<Integer, List<Decomposition>>
    collectResults(final List<Tile> hand, final List<Candidate> pairCs, final List<Candidate> meldCs,
                   final Map<TileKind, List<Tile>> byKind)
    {
        // Pairs with no lacked kinds are already in the hand; the rest need one tile of their kind
        // from the pool.
        List<Candidate> completePairs = pairCs.stream()
                .filter(c->c.lackedTypes.isEmpty())
                .collect(Collectors.toList());
        List<Candidate> incompletePairs = Combinations.difference(ArrayList<Candidate>::new, pairCs, completePairs);

        // Complete pairs never disjoint from any meld combination stay here and get a separate
        // pass that combines each with meld candidates avoiding its tiles; the first forEach must
        // finish before that pass reads the set. All results are then made distinct and grouped by
        // fixed size.
        Set<Candidate> unusedComplete = new HashSet<>(completePairs);
        List<Decomposition> results = new ArrayList<>();

        // Integer division gives the meld count: 13 and 14 tiles both give 4.
        final int totalMelds = hand.size() / 3;

        // For each meld combination every disjoint complete pair is tried, and each of them
        // becomes a separate decomposition.
        combineCandidates(meldCs, totalMelds).flatMap(meldCombo -> {
            Set<Tile> usedTiles = meldCombo
                    .stream()
                    .map(Candidate::getTiles)
                    .flatMap(Collection::stream).collect(Collectors.toSet());

            // 优先使用完整雀头,不足时回退
            List<Candidate> pairs =
                 completePairs.stream()
                    .filter(p -> Collections.disjoint(p.tiles, usedTiles))
                    .peek(unusedComplete::remove)
                    .collect(Collectors.toList());
            // limit(1) keeps only the first disjoint incomplete pair in list order.
            if (pairs.isEmpty()) {
                pairs = incompletePairs.stream()
                        .filter(p -> Collections.disjoint(p.tiles, usedTiles))
                        .limit(1)
                        .collect(Collectors.toList());
            }

            return
                    pairs.stream()
                    .map(pc -> Combinations.append(ArrayList::new, meldCombo, pc))
                    .flatMap(combined -> buildDecompositions(combined, hand, byKind));
        }).forEach(results::add);


        // 把未用上的completePairs单独与其余meldCs组合
        unusedComplete.stream()
                .flatMap(pair ->
                        combineCandidates(meldCs.stream()
                                .filter(c->Collections.disjoint(c.tiles, pair.tiles))
                                .collect(Collectors.toList()), totalMelds)
                        .peek(combo -> combo.add(pair))
                        .flatMap(combo -> buildDecompositions(combo, hand, byKind))
                ).forEach(results::add);

        // 去重后按fixed数量分组
        return results.stream().distinct().collect(Collectors.groupingBy(d -> d.fixed.size()));
    }

    private List<Candidate> buildPairCandidates(final List<Tile> hand,
                                                final Map<TileKind, List<Tile>> byKind)
    {
        // Every two tiles of one kind in the hand form a complete pair, so three of a kind yield
        // three pairs; then each hand tile whose kind is in the pool becomes a single-tile pair
        // needing one more of that kind.
        List<Candidate> cs = new ArrayList<>();

        // 已满足的雀头
        hand.stream()
                .collect(Collectors.groupingBy(Tile::getKind))
                .forEach((k, tiles)->Combinations.subsets(tiles, 2)
                        .map(twoTiles -> new Candidate(true, twoTiles))
                        .forEach(cs::add));
        // 牌池中有同种牌的单张都作为候选
        hand.stream()
                .filter(t -> byKind.containsKey(t.getKind()))
                .forEach(t -> cs.add(new Candidate(true
                                , t
                                , t.getKind())));
        return cs;
    }


    @Override
    public Stream<Decomposition> findDecompositions(BindableSettings settings, int fixed, Collection<Tile> pool) {
        Set<Tile> hand = settings.getTiles();
        // Copies of the hand and pool are the key, so hands whose hashes collide never share
        // results. Every fixed count for one hand and pool is solved at once and stored under it.
        List<Collection<Tile>> handAndPool = List.of(new HashSet<>(hand), new ArrayList<>(pool));
        // HashSet equality ignores order, so the same hand in any order hits the cache; the pool
        // is an ArrayList, so its order is part of the key.
        Map<Integer, List<Decomposition>> solutionsByFixedMelds = cache.get(handAndPool);
        if (null == solutionsByFixedMelds) {
            solutionsByFixedMelds =
                    this.solve(new ArrayList<>(hand), pool);

            cache.put(handAndPool, solutionsByFixedMelds);
        }
        // A fixed count with no decompositions yields an empty stream rather than null.
        List<Decomposition> solutions = solutionsByFixedMelds.get(fixed);
        return null == solutions ? Stream.empty() : solutions.stream();
    }

    /**
     * Each bindable config becomes a meld of its config's type, its tiles and its single tile.
     */
    public List<Meld> toMelds(List<BindableConfig> bindableConfigs) {
        return bindableConfigs.stream()
                .map(b ->
                        Meld.create(b.getConfig().getType(), b.getTiles(), b.getTile()))
                .collect(Collectors.toList());
    }

    @Override
    public List<Tile> selectTiles(Set<Tile> hand, Collection<Tile> pool) {
        // Same size checks as solve; an empty hand returns an empty list before any candidate is
        // built.
        if (MeldRules.SHUNZI.size() != 3
                || MeldRules.KEZI.size() != 3) {
            throw new RuntimeException();
        }
        else if (MeldRules.JIANG.size() != 2) {
            throw new RuntimeException();
        }
        else if (hand.isEmpty()) {
            return Collections.emptyList();
        }
        final Map<Suit, List<Tile>> bySuit = pool.stream()
                .collect(Collectors.groupingBy(t -> t.getKind().getSuit()));

        List<Candidate> cs = buildCandidates(new ArrayList<>(hand), bySuit);

        // reversed applies to the whole comparator, so larger candidates come first and, among
        // equal sizes, those with more completion options; List.sort keeps ties in their built
        // order.
        cs.sort(Comparator.comparing((Candidate c) -> c.tiles.size())
        .thenComparing(c -> c.lackedTypes.size())
        .reversed());

        Set<Tile> remaining = new HashSet<>(hand);
        List<Tile> ret = new ArrayList<>();
        int minSize = Integer.MAX_VALUE;
        // Going from large to small, ret is cleared each time the size drops while tiles already
        // taken stay out of remaining. E.g. hand 1m2m3m9p, if 9p has a single-tile candidate:
        // 1m2m3m fills ret, 2-tile partials clear it and add nothing, singles clear it and add 9p,
        // giving [9p].
        for (Candidate c : cs) {
            if (remaining.isEmpty()) {
                break;
            }
            else if (minSize > c.tiles.size()) {
                ret.clear();
                minSize = c.tiles.size();
                c.lackedTypes.size();
            }
            c.tiles.stream().filter(remaining::contains).forEach(t -> {
                ret.add(t);
                remaining.remove(t);
            });
        }
        // The tiles come back in the reverse of the order they were collected.
        Collections.reverse(ret);
        return ret;
    }

    /**
     * 分析当前手牌搜索所有可能胡牌数据
     */
    @Override
    public List<List<Meld>> findAllSolutions(SearchRequest searchRequest) {
        // A result cached under this analyzer is returned as is, including an empty list.
        if (searchRequest.getCache() != null) {
            List<List<Meld>> melds = searchRequest.getCache().get(this);
            if (null != melds) {
                return melds;
            }
        }

        Tile tile = searchRequest.getTile();
        Boolean selfDrawn = searchRequest.getSelfDrawn();

        int onHand = searchRequest.getHand().size();
        /* 手牌张数须为3*n+2 */
        if (onHand % 3 != 2) {
            searchRequest.cacheResult(this, Collections.emptyList());
            return Collections.emptyList();
        }
        // 已成的面子
        List<Meld> fixedMelds = toMelds(searchRequest.getMelds());

        // Sorting by kind puts equal kinds side by side and makes the first tile the lowest of its
        // suit, so a sequence only needs to start from it.
        List<Tile> hand = searchRequest.getHand()
                .stream()
                .sorted(Comparator.comparing(Tile::getKind))
                .collect(Collectors.toList());

        // 记录可以完整成牌的胡牌面子
        List<List<Meld>> ret = new LinkedList<>();

        // Each state removes one meld holding its first remaining tile and queues what is left, so
        // no split is reached through another first tile.
        Queue<SearchState> reachableStates = new LinkedList<>();
        reachableStates.add(new SearchState(hand));
        while (true) {
            SearchState st = reachableStates.poll();
            if (st == null) {
                break;
            }
            // 以剩余牌的第一张为起点，同时尝试雀头、刻子、顺子
            int seriesIndex = -1;
            TileKind tileKind = null;
            Suit stSeries = null; // 顺子
            List<Tile> jiangT = null; // 雀头
            List<Tile> keziT = null; // 刻子
            List<Tile> shunT = null; // 顺子
            boolean isFirst = true;
            // E.g. remaining 3m 3m 4m 5m: the second 3m closes a pair and grows the triplet, 4m
            // ends the triplet and extends the sequence, 5m completes 3m4m5m, so two states are
            // queued.
            for (Tile tl : st.remaining) {
                if (isFirst) {
                    tileKind = tl.getKind();
                    stSeries = tileKind.getSuit();
                    if (!st.hasPair) {
                        jiangT = new ArrayList<>();
                        jiangT.add(tl);
                    }
                    keziT = new ArrayList<>();
                    keziT.add(tl);
                    Config tlConf = tl.getKind().getConfig();
                    if (tlConf instanceof Config.Preset) {
                        // Only preset tiles carry a number; a first tile numbered above 7 starts
                        // no sequence here.
                        seriesIndex = ((Config.Preset) tlConf).getNumber();
                        if (seriesIndex <= 7)  {
                            shunT = new ArrayList<>();
                            shunT.add(tl);
                        }
                    }
                    isFirst = false;
                    continue;
                }

                TileKind tlKind = tl.getKind();

                // A pair is tried only with the very next tile; jiangT is dropped after that one
                // look either way.
                if (jiangT != null) {
                    if (tlKind == tileKind) {
                        jiangT.add(tl);
                        tryAddMeld(st, jiangT, MeldRules.JIANG,
                                reachableStates, ret, fixedMelds, tile, selfDrawn);
                    }
                    jiangT = null;
                }

                if (keziT != null) {
                    // A triplet needs consecutive tiles of the first kind; any other kind ends the
                    // attempt.
                    if (tlKind == tileKind) {
                        keziT.add(tl);
                        if (keziT.size() == 3) {
                            tryAddMeld(st, keziT, MeldRules.KEZI,
                                    reachableStates, ret, fixedMelds, tile, selfDrawn);
                            // Each list is set to null once passed to tryAddMeld, so the scan
                            // never adds to a meld already built.
                            keziT = null;
                        }
                    }
                    else {
                        keziT = null;
                    }
                }

                if (shunT != null) {
                    if (tlKind.getSuit() == stSeries) {
                        // deta is the step from the last sequence tile: 0 is a repeated number,
                        // skipped for the sequence, and continue also skips the stop check below;
                        // 1 extends the sequence; anything else ends it.
                        int deta = ((Config.Preset) tlKind.getConfig()).getNumber() - seriesIndex;
                        switch (deta) {
                            case 0:
                                continue;
                            case 1:
                                seriesIndex++;
                                shunT.add(tl);
                                if (shunT.size() == 3) {
                                    tryAddMeld(st, shunT, MeldRules.SHUNZI,
                                            reachableStates, ret, fixedMelds, tile, selfDrawn);
                                    shunT = null;
                                }
                                break;
                            default:
                                shunT = null;
                        }
                    }
                    else {
                        shunT = null;
                    }
                }

                // 如果三种面子都检索不到，中断循环
                if (jiangT == null && keziT == null && shunT == null) {
                    // With no pattern still open, later tiles cannot complete a meld holding the
                    // first tile.
                    break;
                }
            }
        }
        // The whole result list is cached on the request for later calls.
        searchRequest.cacheResult(this, ret);
        return ret;
    }

    /**
     * 判定当前手牌和设置是否胡牌
     */
    @Override
    public boolean checkWinning(SearchRequest searchRequest) {
        // Winning is decided by HandChecker with this analyzer passed in.
        return HandChecker.isWinning(this, searchRequest);
    }

    /**
     * A possibly partial meld or pair from the hand, with the alternative kind lists that would
     * finish it; empty lackedTypes means it is already complete.
     */
    public static class Candidate {
        public boolean isJiang;
        public List<Tile> tiles;
        /**
         * 补成面子所缺的牌型候选
         */
        @SuppressWarnings("unused")
        public List<List<TileKind>> lackedTypes;
        /**
         * Tiles still missing: 2 for single-tile meld starts, 1 for two-tile partials and
         * single-tile pairs, 0 when complete.
         */
        @SuppressWarnings("unused")
        public int lackTiles;

        /**
         * 不完整的面子
         *
         * @param isJiang 是否是雀头
         * @param tiles 面子牌
         * @param lackedTypes 补牌候选类型
         * @param lackTiles 缺牌数
         */
        public Candidate(boolean isJiang, List<Tile> tiles, List<List<TileKind>> lackedTypes, int lackTiles) {
            this.isJiang = isJiang;
            this.tiles = tiles;
            this.lackedTypes = lackedTypes;
            this.lackTiles = lackTiles;
        }

        /**
         * 完整的面子
         */
        public Candidate(boolean isJiang, List<Tile> tiles) {
            this(isJiang, tiles, Collections.<List<TileKind>>emptyList(), 0);
        }

        public Candidate(boolean isJiang, Tile incompleteTile, List<List<TileKind>> lackedTypes, int lackTiles) {
            this(isJiang, Collections.singletonList(incompleteTile), lackedTypes, lackTiles);
        }

        /**
         * A single tile that becomes a pair with one more tile of tileKind, so it has exactly one
         * completion.
         */
        public Candidate(boolean isJiang, Tile singleTile, TileKind tileKind) {
            this(isJiang, Collections.singletonList(singleTile), Collections.singletonList(Collections.singletonList(tileKind)), 1);
        }

        public List<Tile> getTiles() {
            return tiles;
        }

        public List<List<TileKind>> getLackedTypes() {
            return lackedTypes;
        }

        @Override
        public String toString() {
            return new StringBuilder("[")
                    .append("isJiang=")
                    .append(isJiang)
                    .append(", jfiasldfnaslkdfases=")
                    .append(tiles)
                    .append(", lackedTypesList=")
                    .append(lackedTypes)
                    .append(']')
                    .toString();
        }
    }

    /**
     * One node of the findAllSolutions search: melds taken so far, whether a pair is among them,
     * and the tiles still to place.
     */
    public static class SearchState {
        public List<Meld> melds;
        public boolean hasPair;
        public List<Tile> remaining;

        public SearchState(List<Meld> melds, boolean hasPair, List<Tile> remaining) {
            this.melds = melds;
            this.hasPair = hasPair;
            this.remaining = remaining;
        }

        /**
         * Start state: no melds, no pair, the whole hand remaining.
         */
        public SearchState(List<Tile> hand) {
            this(Collections.emptyList(), false, hand);
        }
    }

}
