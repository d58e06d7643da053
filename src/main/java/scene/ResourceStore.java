/*
 * Bundles seven ResourceList instances, one per resource kind, behind typed get, add and release
 * methods that each forward to one list. The holders list drives the store-wide operations:
 * countResources, reset, releaseAll and describe each walk it in registration order. All lists are
 * created and registered in the constructor.
 */
package scene;

import java.util.ArrayList;

import app.core.threading.Nameable;
import app.gl.resource.BufferMode;
import app.gl.resource.Edge;
import app.gl.resource.GlBuffer;
import app.gl.resource.GlTexture;
import app.gl.resource.Named;
import app.gl.resource.NamedFloatArray;
import app.gl.resource.NamedStringList;
import data.Record;
import render.mesh.ResourceLoader;

/**
 * Keeps one resource list per kind; holders drives counting, reset, release and describe over all
 * of them.
 */
public class ResourceStore implements Nameable {

    /**
     * Filled only through register; a list that is declared but not registered is skipped by every
     * loop below.
     */
    public final ArrayList<ResourceList<?>> holders = new ArrayList<>();
    /**
     * Initialised at its declaration and not in the constructor like the other lists; the
     * constructor relies on this when it registers it first.
     */
    public final ResourceList<GlTexture> textures = new ResourceList<>("Textures");
    /**
     * These final fields must each be assigned exactly once in the constructor, or the class does
     * not compile.
     */
    public final ResourceList<BufferMode> frameBuffers;
    public final ResourceList<Record> descriptions;
    public final ResourceList<NamedStringList> contents;
    public final ResourceList<GlBuffer> geometries;
    public final ResourceList<Edge> phGeometries;
    public final ResourceList<NamedFloatArray> images;


    /**
     * The order of registration sets the order of describe() lines and of the reset and release
     * passes; textures comes first.
     */
    public ResourceStore() {

        // Textures is created at its declaration, so it can be registered before the fields
        // assigned below.
        register(this.textures);

        this.geometries = new ResourceList<>("Geometries");
        register(this.geometries);

        this.images = new ResourceList<>("Images");
        register(this.images);

        this.phGeometries = new ResourceList<>("PhGeometry");
        register(this.phGeometries);
        this.descriptions = new ResourceList<>("Descriptions");
        register(this.descriptions);
        this.contents = new ResourceList<>("Contents");
        register(this.contents);


        this.frameBuffers = new ResourceList<>("FrameBuffers");
        register(this.frameBuffers);
    }

    /**
     * Returns the shared image for the loader's name through ResourceList.get, creating its holder
     * on the first request; each get is meant to be balanced by releaseImage.
     */
    public NamedFloatArray getImage(ResourceLoader<NamedFloatArray> source) {
        return this.images.get(source);
    }

    /**
     * Counts loaded resources, not references; a holder that exists but has no loaded resource
     * adds nothing.
     */
    public int countResources() {
        int sum = 0;

        // Sums over every registered list; a list registered twice is counted twice.
        for (ResourceList<?> kvp : this.holders) {
            sum += kvp.count();
        }

        return sum;
    }


    /**
     * Like the other typed getters, this works only on its own list and leaves the other kinds
     * untouched.
     */
    public GlTexture getTexture(ResourceLoader<GlTexture> source) {
        return this.textures.get(source);
    }

    /**
     * Appends without a duplicate check, so registering the same list twice makes every loop visit
     * it twice.
     */
    public <T extends Named> void register(ResourceList<T> holder) {
        // Accepts any Named type, so one holders list can hold lists of every kind.
        this.holders.add(holder);
    }


    public BufferMode getFrameBuffer(ResourceLoader<BufferMode> source) {
        return this.frameBuffers.get(source);
    }


    public GlBuffer getGeometry(ResourceLoader<GlBuffer> source) {
        return this.geometries.get(source);
    }

 public Record getDescription(ResourceLoader<Record> source) {
        return this.descriptions.get(source);
    }



    /**
     * The texture is stored under its own name with do-nothing reload and unload, so reset and
     * releaseAll never rebuild or free it; a texture already stored under that name is replaced.
     */
    public void addTexture(GlTexture value) {
        this.textures.add(value);
    }

    public void addFrameBuffer(BufferMode value) {
        this.frameBuffers.add(value);
    }

    public void addImage(NamedFloatArray value) {
        this.images.add(value);
    }

    /**
     * Each list reloads only the holders that currently have a loaded resource.
     */
    public void reset() {
        for (ResourceList<?> kvp : this.holders)
            kvp.reset();
    }

    @Override
    public String describe() {

        // Reserves about 20 characters per list; the builder grows when lines run longer.
        StringBuilder sb = new StringBuilder(this.holders.size() * 20);

        // Writes one line per list as label, colon, values, newline; with no lists the result is
        // empty.
        for (ResourceList<?> kvp : this.holders)
            sb.append(kvp.getLabel())
                    .append(": ")
                    .append(kvp.getValues())
                    .append('\n');


        return sb.toString();
    }

    public Edge getPhGeometry(ResourceLoader<Edge> source) {
        return this.phGeometries.get(source);
    }

    public void dispose() {

    }

    /**
     * Each list destroys and forgets its holders that report they can be freed; lists are swept in
     * registration order, textures first.
     */
    public void releaseAll() {
        for (ResourceList<?> kvp : this.holders)
            kvp.releaseAll();
    }



    public void addPhGeometry(Edge value) {
        this.phGeometries.add(value);
    }

    public void addGeometry(GlBuffer value) {
        this.geometries.add(value);
    }

    public void addDescription(Record value) {
        this.descriptions.add(value);
    }

    public NamedStringList getContent(ResourceLoader<NamedStringList> source) {
        return this.contents.get(source);
    }

    public void addContent(NamedStringList value) {
        this.contents.add(value);
    }

    /**
     * Throws IllegalStateException if no texture of this name is stored; the resource stays cached
     * until the next releaseAll.
     */
    public void releaseTexture(GlTexture value) {
        this.textures.release(value);
    }

    public void releaseGeometry(GlBuffer value) {
        this.geometries.release(value);
    }

    public void releaseImage(NamedFloatArray value) {
        this.images.release(value);
    }

    public void releasePhGeometry(Edge value) {
        this.phGeometries.release(value);
    }

    public void releaseDescription(Record value) {
        this.descriptions.release(value);
    }

    /**
     * Like the other release methods, this only drops a count; nothing is freed until releaseAll
     * runs.
     */
    public void releaseContent(NamedStringList value) {
        this.contents.release(value);
    }
}
