/*
 * An entity whose motion is held in two Corner vectors, velocity and position, and whose child
 * widgets come from a description record looked up by the agent's name. The velocity-changing
 * methods accelerate, decelerate, advance, integrate and setVelocity each finish by capping every
 * velocity component to the world factory's size. advance, integrate, moveToward and
 * setPositionXyz also register the agent with the shared contact solver. The constructor builds
 * children from a borrowed description, onCreate acquires and holds it until onDestroy releases
 * it, and update, render and dispose calls are forwarded to an optional Bone child.
 */
package com.app.engine.game.world.sim.core.runtime.agent;

import app.collision.mtv.Bone;
import app.core.threading.DeltaTimer;
import app.core.threading.Entity;
import app.core.threading.ThreadingGlobals;
import app.render.widget.DoubleBuffer;
import base.Toggles;
import data.Label;
import data.Record;
import data.Slot;
import com.app.engine.game.world.sim.core.runtime.joint.JointFactory;
import app.core.math.geom.Corner;
import app.core.math.geom.Easing;
import render.mesh.DescriptionLoader;

public abstract class SteeringAgent<TDescription extends Record, TProperties extends Toggles> extends Entity {

	public static final long SERIAL_VERSION = 1L;

	public String name;
	
	/**
	 * Not serialized and assigned only in onCreate, so maxSpeed, accelerate, decelerate and
	 * moveToward need onCreate to have run first.
	 */
	public transient TDescription description;

	public TProperties properties;
	
	public Corner velocity;
	
	public Corner position;
	
	public SteeringAgent(String name, TProperties properties) {
		this.name = name;
		this.properties = properties;
		this.velocity = new Corner();
		this.position = new Corner();
		
		// This description is borrowed only to build children and is released right away; onCreate
		// fetches it again.
		Record desc = ThreadingGlobals.assetsLoader.getDescription(new DescriptionLoader(name));
		initFromDescription((TDescription) desc, properties);
		ThreadingGlobals.assetsLoader.releaseDescription(desc);
	}
	
	/**
	 * Caps each component to the range from minus size to size: with size 10, -12 becomes -10 and
	 * 10 stays 10. Nothing is capped when the world has no content or factory.
	 */
	private void clampVelocity() {
		JointFactory settings = ThreadingGlobals.world.getContent() == null ? null : ThreadingGlobals.world.getContent().getFactory();
		if (settings == null) return;
		
		// Limit every velocity component to the configured field size.
		float fieldSize = settings.size();
		Corner v = getVelocity();
		int count = v.getComponentCount();
		for (int i = 0; i < count; i++) {
			float f = v.getComponent(i);
			if (Math.abs(f) >= fieldSize) {
				v.setComponent(i, Math.signum(f) * fieldSize);
			}
		}
	}
	
	public Corner getVelocity() {
		return velocity;
	}
	
	/**
	 * Depth times the clamped frame delta: a depth of 5 at a delta of 0.02 gives 0.1 per call, and
	 * decelerate passes its negative.
	 */
	private float maxSpeed() {
		float speed = description.getDepth();
		float speedMod = DeltaTimer.clampedDelta() * speed;
		return speedMod;
	}
	
	public void decelerate() {
		float speed = -maxSpeed();
		advance(speed);
	}
	
	public void setVelocity(Corner velocity) {
		this.velocity.set(velocity);
		clampVelocity();
	}
	
	public Bone child;
	
	@Override
	public void onUpdate() {
		super.onUpdate();
		
		if (child != null) {
			child.onUpdate();
		}
	}
	
	public void accelerate() {
		float speed = maxSpeed();
		advance(speed);
	}
	
	public TProperties getProperties() {
		return this.properties;
	}
	
	public void moveToward(Corner target) {
		Corner direction = Corner.copyOf(target);
		direction.normalizeAngles();
		
		float rate = description.getRate();
		float dt = DeltaTimer.clampedDelta();
		float ds = rate * dt;
		
		// Step each component toward the target, by at most the per-frame amount.
		for (int i = 0; i < direction.getComponentCount(); i++) {
			float start = position.getComponent(i);
			float stop = direction.getComponent(i);
			float dist = Math.abs(stop - start);
			float ratio = Easing.ratio(start, stop);
			// With rate 4 and delta 0.5, ds is 2, so a component 5 away moves by 2 times the
			// easing ratio, and one 1 away moves by 1 times the ratio.
			float delta = Math.min(dist, ds) * ratio;
			position.setComponentValue(i, delta);
		}
		
		Corner.release(direction);
		position.normalizeAngles();
		ThreadingGlobals.contactSolver.addBody(this);
	}
	
	public void setPosition(Corner position) {
		this.position.set(position);
		this.position.normalizeAngles();
	}
	
	public TDescription getDescription() {
		return description;
	}

	public void integrate(float ds, Corner div) {
		// The div passed in is overwritten: it is reset and scaled by ds before being added to the
		// velocity.
		div.reset();
		div.scale(ds);
		velocity.add(div);
		clampVelocity();
		
		ThreadingGlobals.contactSolver.addBody(this);
	}
	
	@Override
	public void onRender() {
		super.onRender();
		
		if (child != null) {
			child.onRender();
		}
	}
	
	public void setPositionXyz(float x, float y, float z) {
		position.setX(x);
		position.setY(y);
		position.setZ(z);
		position.normalizeAngles();
		
		ThreadingGlobals.contactSolver.addBody(this);
	}
	
	@Override
	public void onCreate() {
		// The child is started and given the current pose before the base entity is created.
		description = (TDescription) ThreadingGlobals.assetsLoader.getDescription(new DescriptionLoader(name));
		
		if (child != null) {
			child.onStart();
			child.applyPose(velocity, position);
		}
		
		super.onCreate();
	}
	
	public void onContact(SteeringAgent<?, ?> other) {
		
	}
	
	public Corner getPosition() {
		return position;
	}
	
	public void setPositionFrom(Corner source) {
		setPositionXyz(source.getX(), source.getY(), source.getZ());
	}

	/**
	 * Each slot yields one widget wrapped in an adapter child, and a Bone child is made only when
	 * the description has a label.
	 */
	public void initFromDescription(TDescription desc, TProperties properties) {
		for (Slot slot : desc.getEntries()) {
			DoubleBuffer buffer = ThreadingGlobals.registry.createWidget(slot.tag, this, slot);
			addChild(ThreadingGlobals.registry.createAdapter(slot.key, slot.pair, buffer));
		}
		Label label = desc.getLabel();
		if (label != null) {
			child = new Bone(label.text);
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		if (child != null) {
			child.onDispose();
		}
		
		// Balances the getDescription call made in onCreate.
		ThreadingGlobals.assetsLoader.releaseDescription(description);
	}

	public void syncChild() {
		if (child != null) {
			child.applyPose(velocity, position);
		}
	}
	
	public void advance(float offset) {
		// Moves velocity (the location) offset along the heading held in position, then reapplies the cap.
		this.velocity.setAlongPath(offset, position);
		clampVelocity();
		
		ThreadingGlobals.contactSolver.addBody(this);
	}
	
}
