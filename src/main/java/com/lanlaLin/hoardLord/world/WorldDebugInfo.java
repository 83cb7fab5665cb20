/*
 * Collects debug counters about the physics world and its actors and turns them into a cached text
 * report in one of two modes. Callers bump lifetime counters through the add methods.
 * readWorldCounts samples either the live body, actor, orphan and pool figures or the wall filters
 * and extents. report rebuilds the text only when a setter, counter or mode switch has set changed
 * or forceChanged. ACTORS_BODIES mode prints twelve name/value labels, WALLS mode delegates to the
 * inner WallsInfo for three walls, and reportDetailCounts is a separate, heavier audit that
 * matches bodies to actors.
 */
package com.lanlaLin.hoardLord.world;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Filter;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.utils.DelayedRemovalArray;
import com.badlogic.gdx.utils.Pools;
import com.lanlaLin.hoardLord.GameSession;
import com.lanlaLin.hoardLord.actors.ActorType;
import com.lanlaLin.hoardLord.actors.JunkType;
import com.lanlaLin.hoardLord.actors.WorldActor;

public class WorldDebugInfo {
	public enum ReportMode {
		ACTORS_BODIES,
		WALLS
	}
	/**
	 * Null until setReportMode is called. report and readWorldCounts switch on it, so a mode must
	 * be set before either is used.
	 */
	private ReportMode reportMode;

	/**
	 * Reused buffer holding the last built report; report hands back its text unchanged while
	 * nothing is dirty.
	 */
	private StringBuilder reporter = new StringBuilder();
	private long boxBodies, worldActors, actorCreated, worldDestroyedActor, resetCount, freedCount;
	public long orphaned;

	private long addedActorsUnborn, addedActorsLive, addedActorsDelayDead, addedActorsDead;

	private long junkActorPoolSize;

	/**
	 * changed is set by any counter or sampled value that moves. forceChanged is set by a mode
	 * switch and guarantees the next report rebuilds.
	 */
	private boolean changed, forceChanged;

	private NameValuePair[] labels;

	private WallsInfo wallsInfo;

	public ReportMode getReportMode() {
		return reportMode;
	}

	public void setReportMode(ReportMode reportMode) {
		if(this.reportMode != reportMode) {
			this.reportMode = reportMode;
			// Rebuilding the labels makes fresh pairs with zero values, which are filled on the
			// next rebuild.
			initializeActorBodyNameValues();
			forceChanged = true;
		}
	}

	/** Keeps reporters to report about debug facts.
	 * 
	 * Will prep itself for a report, reporting on different areas based on the given parameter.
	 * Does the necessary work internally to check for changes before a report built.
	 * 
	 * WorldCounts reports on the number of objects, still living and freed, in the world.
	 */
	public WorldDebugInfo() {
		initializeActorBodyNameValues();
		
		changed=true;
	}

	public String report() {
		// Non-short-circuit OR of both flags; when neither is set, the previous text is returned
		// without any work.
		if(changed | forceChanged) {
			switch(reportMode) {
				case ACTORS_BODIES:
					fillActorBodiesNumbers();
					reporter.delete(0, reporter.length());
					for(int i=0; i<labels.length; i++) {
						reporter.append(labels[i].name);
						reporter.append(": ");
						reporter.append(labels[i].value);
						reporter.append("\n");
					}
					break;
				case WALLS:
					// Needs wallsInfo, which only readWorldCounts in WALLS mode creates.
					wallsInfo.buildReport(reporter);
					break;
				default:
					break;
			}
			if(forceChanged)
				forceChanged = false;
			// Both flags end up cleared after a rebuild, so later calls return the cached text
			// until something marks a change.
			changed = false;
		}
		return reporter.toString();
	}
	
	private void initializeActorBodyNameValues() {
		// The label indices set here must match the ones written in fillActorBodiesNumbers.
		int count=12;
		labels = new NameValuePair[count];
		for(int i = 0; i < count; i++) {
			labels[i] = new NameValuePair();
		}
		
		labels[0].name = "Bodies Now";
		labels[1].name = "Actors Now";
		labels[2].name = "Orphans Now";
		labels[3].name = "ActorsEverSetup";
		labels[4].name = "WorldEverDestroyActors";
		labels[5].name = "Actors Freed";
		labels[6].name = "Actors Reset";
		labels[7].name = "ActorsListEver-Live";
		labels[8].name = "ActorsListEver-PreLive";
		labels[9].name = "ActorsListEver-Dead";
		labels[10].name = "ActorsListEver-PreDead";
		labels[11].name = "Pooled JunkActortypes";
	}

	private void fillActorBodiesNumbers() {
		labels[0].value = boxBodies;
		labels[1].value = worldActors;
		labels[2].value = orphaned;
		labels[3].value = actorCreated;
		labels[4].value = worldDestroyedActor;
		labels[5].value = freedCount;
		labels[6].value = resetCount;
		labels[7].value = addedActorsLive;
		labels[8].value = addedActorsUnborn;
		labels[9].value = addedActorsDead;
		labels[10].value = addedActorsDelayDead;
		labels[11].value = junkActorPoolSize;
	}
	
	public long getBoxBodies() {
		return boxBodies;
	}
	
	/**
	 * @return whether the info changed
	 */
	public boolean readWorldCounts(HoardWorld world) {
		switch(reportMode) {
		case ACTORS_BODIES:
			long bodyCount= world.boxWorld.getBodyCount()-3;
			this.setBoxBodies(bodyCount);
	
			long actorCount=world.actors.size;
			this.setWorldActors(actorCount);
	
			// Adjusted body count minus actor count. For example, 20 bodies minus 3 gives 17, and
			// with 15 actors that leaves 2 orphans.
			long orphans = bodyCount - actorCount;
			
			// Only the first move away from zero orphans is logged. The report call inside clears
			// changed, so it is set again here.
			if (orphans != orphaned && orphaned == 0) {
				this.setOrphaned(orphans);
				Gdx.app.log("HL WorldDebug","First orphan");
				Gdx.app.log("HL WorldDebug","" + report());
				changed = true;
			}
			
			// Covers every other case; when the branch above already stored this value, the setter
			// finds no difference and does nothing.
			this.setOrphaned(orphans);
			long oldSize = this.junkActorPoolSize;
			junkActorPoolSize = 0;
			
			// Sums each junk class pool's max field; Pools.get creates a pool for any class that
			// has none yet.
			for(JunkType j : JunkType.values()) {
				junkActorPoolSize += Pools.get(j.junkClass).max;
			}
			
			// forceChanged is folded in so a mode switch reports at once.
			changed |= forceChanged | (junkActorPoolSize != oldSize);
			
			break;
		case WALLS:
			// The first WALLS sample snapshots the original filters and extents. The check right
			// after fills the current arrays, and its result is ignored because changed is already
			// true.
			if(wallsInfo == null) {
				wallsInfo = new WallsInfo(world.walls, world.wallIDs);
				changed = true;
				wallsInfo.checkCurrentInfo(world.walls, world.wallIDs);
			} else
				changed = wallsInfo.checkCurrentInfo(world.walls, world.wallIDs);
			break;
		default:
			break;
		}
		return changed;
	}


	/** Builds a detailed report of bodies, IDs and unmatched actors.
	 */
	public String reportDetailCounts(HoardWorld world) {

		// Refreshes the sampled figures; getBoxBodies in the summary only tracks the live world
		// when the mode is ACTORS_BODIES.
		readWorldCounts(world);

		String report;

		// Copy of the world's bodies that is pruned as bodies are sorted out and matched; whatever
		// remains is reported as unmatched.
		DelayedRemovalArray<Body> bodies=new DelayedRemovalArray<Body>();
		world.boxWorld.getBodies(bodies);

		DelayedRemovalArray<Box2DID> allIds = new DelayedRemovalArray<Box2DID>();
		Object o;
		long
			nulls=0, duplicates=0, sameIDs=0, clones=0;

		// Between begin and end, removeValue is deferred, so the loop can drop GROUND and WALL
		// bodies while iterating.
		bodies.begin();
		for(Body b: bodies) {
			// Assumes each body has at least one fixture and that any non-null user data on its
			// first fixture is a Box2DID.
			o = b.getFixtureList().get(0).getUserData();
			// Bodies without an ID are counted but stay in the list, so they also appear as
			// unmatched bodies later.
			if (o == null) {
				nulls++;
				continue;
			}
			Box2DID id = (Box2DID)o;

			if (id.actorType == ActorType.GROUND || id.actorType == ActorType.WALL) {
				bodies.removeValue(b, true);
				continue;
			}
			// Identity check: the same Box2DID object seen on a second body counts as a duplicate
			// and is not compared further.
			if (allIds.contains(id, true)) {
				duplicates++;
				continue;
			}
			// Each new ID is compared with every earlier one. An equal unid bumps sameIDs, and the
			// same actor, type and side bumps clones, so one pair can bump both.
			for (Box2DID other : allIds) {
				if (id.unid == other.unid) {
					sameIDs++;
				}
				if (other.actor==id.actor && other.actorType == id.actorType && other.side == id.side) {
					clones++;
				}
			}
			allIds.add(id);
		}
		bodies.end();
		report =new StringBuilder().append(this.getBoxBodies()).append(" bodies, ")
				.append(allIds.size)
				.append(" ids. Null IDs: ")
				.append(nulls).append(". Duplicate IDs: ")
				.append(duplicates).append(". Same ID values: ")
				.append(clones).append(". Same ns creation: ")
				.append(sameIDs)
				.toString();

		// find matches!
		// should mean that component counts and body counts match 1:1 if all is going well.
		DelayedRemovalArray<WorldActor> actors = new DelayedRemovalArray<WorldActor>(world.actors);
		actors.begin();
		bodies.begin();
		Box2DID userData;
		// Each actor whose body is still in the list removes both. For example, 10 bodies with 3
		// walls, 1 null ID and 6 actor bodies, against 5 actors owning 5 of them, leaves 2
		// unmatched bodies and 0 unmatched actors.
		for(WorldActor a: actors) {
			Body b = a.getBody();
			userData = (Box2DID)b.getFixtureList().get(0).getUserData();
			if(
					bodies.contains(b, true)
					) {
				bodies.removeValue(b, true);
				actors.removeValue(a, true);
			}
		}
		actors.end();
		bodies.end();

		report = report + "\nUnmatched bodies: "+bodies.size + ", Unmatched Actors: "+actors.size;
		return report;
	}
	public long getAddedActorsUnborn() {
		return addedActorsUnborn;
	}
	/**
	 * Each add method bumps one lifetime counter and marks the report dirty; none of these
	 * counters ever decrease.
	 */
	public void addActorUnborn() {
		addedActorsUnborn++;
		changed = true;
	}
	public long getAddedActorsLive() {
		return addedActorsLive;
	}
	public void addActorLive() {
		addedActorsLive++;
		changed = true;
	}
	public long getAddedActorsDelayDead() {
		return addedActorsDelayDead;
	}

	public void addActorDelayDead() {
		addedActorsDelayDead++;
		changed = true;
	}

	public long getAddedActorsDead() {
		return addedActorsDead;
	}

	public void addActorDead() {
		addedActorsDead++;
		changed = true;
	}

	public void addActorFreed() {
		freedCount++;
		changed = true;
	}
	public void addActorReset() {
		resetCount++;
		changed = true;
	}



	/**
	 * @return the changed
	 */
	public boolean isChanged() {
		return changed | forceChanged;
	}

	/** Marks that an actor has been created, and that this info reporter should note it.
	 * 
	 */
	public void addActorCreated() {
		actorCreated++;

		changed = true;
	}

	/**
	 * These setters only mark a change when the value really differs, so steady counts do not
	 * trigger rebuilds.
	 */
	void setBoxBodies(long boxBodies) {
		if(this.boxBodies!=boxBodies) {
			this.boxBodies = boxBodies;
			changed = true;
		}
	}

	public long getWorldActors() {
		return worldActors;
	}

	void setWorldActors(long worldActors) {
		if(this.worldActors!=worldActors) {
			this.worldActors = worldActors;
			changed = true;
		}
	}

	void setOrphaned(long orphaned) {
		if(this.orphaned!=orphaned) {
			this.orphaned = orphaned;
			changed = true;
		}
	}

	public void addWorldDestroyedActor() {
		worldDestroyedActor++;
		changed = true;
	}


	private class NameValuePair {
		public String name;
		public long value;
	}

	/**
	 * Tracks three walls by index. For each it keeps the first fixture's collision filter as first
	 * seen, the filter at the last check, and the bounding box of the polygon's vertices.
	 */
	private class WallsInfo {

		
		/**
		 * Snapshot taken at construction; later differences are logged against these values, which
		 * are never overwritten.
		 */
		private short originalFilterMaskBits[] = new short[3];
		private short originalFilterCategoryBits[] = new short[3];
		private short originalFilterGroup[] = new short[3];

		/**
		 * Values from the previous check. They start at zero, so the first check reports a
		 * difference for any nonzero live value.
		 */
		private short filterMaskBits[] = new short[3];
		private short filterCategoryBits[] = new short[3];
		private short filterGroup[] = new short[3];

		private Vector2 minVertices[] = new Vector2[3], maxVertices[] = new Vector2[3];

		/**
		 * Scratch vectors reused on each scan instead of allocating per call.
		 */
		private Vector2 tmpMin[] = new Vector2[3], tmpMax[] = new Vector2[3];
		private Vector2 vert = new Vector2();

		public WallsInfo(Body[] walls, Box2DID[] wallIDs) {
			setOriginalInfo(walls, wallIDs);
			

		}

		/**
		 * The walls array must hold at least three bodies, each with a fixture.
		 */
		public void setOriginalInfo(Body[] walls, Box2DID[] wallIDs) {
			Filter filter;
			for(int i=0; i < 3; i++) {
				minVertices[i]= new Vector2();
				maxVertices[i]= new Vector2();
				tmpMin[i]= new Vector2();
				tmpMax[i]= new Vector2();
				
				filter=walls[i].getFixtureList().first().getFilterData();
				originalFilterCategoryBits[i]=filter.categoryBits;
				originalFilterMaskBits[i]=filter.maskBits;
				originalFilterGroup[i]=filter.groupIndex;
			}
			findMinMaxVertices(walls);
		}

		/**
		 * Returns true when any filter field or extent differs from the previous check, and logs
		 * each field that differs from the original snapshot. wallsCurrent may hold at most three
		 * walls.
		 */
		public boolean checkCurrentInfo(Body[] wallsCurrent, Box2DID[] wallIDsCurrent) {
			boolean diff=false;

			Filter filter;

			for(int i=0; i<wallsCurrent.length; i++) {
				filter=wallsCurrent[i].getFixtureList().get(0).getFilterData();

				//check cat bits
				diff|= this.filterCategoryBits[i] != filter.categoryBits;
				this.filterCategoryBits[i] = filter.categoryBits;

				//check collisionGroup bits
				diff|= this.filterGroup[i] != filter.groupIndex;
				this.filterGroup[i] = filter.groupIndex;

				//check collisionMask bits
				diff|= this.filterMaskBits[i] != filter.maskBits;
				this.filterMaskBits[i] = filter.maskBits;


				if(originalFilterGroup[i] != filterGroup[i]) {
					Gdx.app.log("HL WALL #" + i, 
							String.format("originalFilterGroup: %x , filterGroup: %x", originalFilterGroup[i], filterGroup[i]));
				}

				if(originalFilterMaskBits[i] != filterMaskBits[i]) {
					Gdx.app.log("HL WALL #" + i, 
							String.format("originalFilterMaskBits: %x , filterMaskBits: %x", originalFilterMaskBits[i], filterMaskBits[i]));
				}

				if(originalFilterCategoryBits[i] != filterCategoryBits[i]) {
					Gdx.app.log("HL WALL #" + i, 
							String.format("originalFilterCategoryBits: %x , currentCategoryBits: %x", originalFilterCategoryBits[i], filterCategoryBits[i]));
				}

			}

			// Non-short-circuit OR, so the extent scan still runs and stores new extents even when
			// a filter already differed.
			return diff|findMinMaxVertices(wallsCurrent);
		}

		/**
		 * Bounds come from the shape's body-local vertices, so moving a body without reshaping it
		 * does not count as a change. For example, vertices (0,0), (2,0), (2,5) and (0,5) give min
		 * (0,0) and max (2,5).
		 */
		private boolean findMinMaxVertices(Body[] walls) {
			float minX,maxX,minY,maxY;
			boolean diff=false;
			int i, v;
			Fixture fix;
			PolygonShape shape;
			for(i=0; i<walls.length; i++) {
				fix=walls[i].getFixtureList().first();
				// Assumes each wall's first fixture has a polygon shape.
				shape=(PolygonShape) fix.getShape();
				shape.getVertex(0, vert);
				minX=vert.x;
				maxX=vert.x;
				minY=vert.y;
				maxY=vert.y;

				for(v=1; v<shape.getVertexCount(); v++) {
					shape.getVertex(v, vert);

					if(vert.x<minX) minX=vert.x;
					if(vert.x>maxX) maxX=vert.x;
					if(vert.y<minY) minY=vert.y;
					if(vert.y>maxY) maxY=vert.y;
				}

				tmpMin[i].set(minX, minY);
				tmpMax[i].set(maxX, maxY);


				// Exact float comparison against the previous scan, after which the stored bounds
				// are replaced with the new ones.
				diff|= !tmpMin[i].equals(minVertices[i]);
				diff|= !tmpMax[i].equals(maxVertices[i]);

				minVertices[i].set(tmpMin[i]);
				maxVertices[i].set(tmpMax[i]);
			}
			return diff;
		}

		public StringBuilder buildReport(StringBuilder builder) {
			
			// Clears the shared reporter, then writes five lines per wall. Wall types come from
			// the gameplay screen's current world, not from the arrays given at construction.
			builder.delete(0, builder.length());
			Box2DID[] ids = GameSession.getGameplayScreen().world.wallIDs;
			
			for(int i = 0; i < 3; i++) {
				builder.append(String.format("Actor Type: %s  [Wall #%d] \n", ids[i].actorType, i));
				builder.append(String.format("Pos: Min:(%.1f, %.1f) Max(%.1f, %.1f) \n", minVertices[i].x, minVertices[i].y, maxVertices[i].x, maxVertices[i].y));
				builder.append(String.format("Filter Group: %x \n", filterGroup[i], i));
				builder.append(String.format("Filter Mask: %x \n", filterMaskBits[i], i));
				builder.append(String.format("Filter Category: %x \n\n", filterCategoryBits[i], i));
			}

			return builder;
		}
	}

}
