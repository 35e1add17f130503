/*
 * Computes one axis of the type1 sheet grid. setParameter must come before calculate, and the
 * getters hold nothing useful until calculate has run. calculate merges the text cut points with
 * object edges and drops cut points closer than minSize. It then maps each spliter pair to a first
 * cell and a cell count, and each object span to start and end cells with offsets.
 */
package jet.export.excel.type1;

import jet.export.excel.ExcelToolkit;
import jet.export.util.IntArrayList;
import jet.export.util.IntHashtable;
import jet.export.util.LongKeyHashtable;

/**
 * Turns the cut points of one axis into cells. Cut points nearer to each other than the minimum
 * size are joined, the one more edges share winning. Each span of the spliter then gets its
 * first cell and cell count (packed by ExcelToolkit.createKey), each picture span its
 * ImageLocInfo, and getAlternation gives the size of every cell.
 */
public class ExcelLayoutManager
{
	private IntArrayList positions;
	private java.util.ArrayList imageKeys;
	private Spliter spliter;
	private IntHashtable counts;
	private int minSize;
	/**
	 * Empty until calculate runs; sizes[i] is the width between cuts[i] and cuts[i+1].
	 */
	private int[] cuts = new int[0];
	private int[] sizes = new int[0];
	private LongKeyHashtable template, imageTemplate;

	/**
	 * One manager per axis and use; the type names the layout, of which there is one.
	 */
	public static ExcelLayoutManager getInstance(int type)
	{
		return new ExcelLayoutManager();
	}

	public void setParameter(IntArrayList positions, java.util.ArrayList imageKeys, Spliter spliter,
							 IntHashtable counts, int maxCount, int minSize)
	{
		this.positions = positions;
		this.imageKeys = imageKeys;
		this.spliter = spliter;
		this.counts = counts;
		this.minSize = minSize;
	}

	public void calculate()
	{
		IntArrayList sorted = new IntArrayList();
		sorted.addAll(positions);
		sorted.sort();
		// pictures and charts past the cut points of the text extend the cells to their edges
		for (int i = 0; i < imageKeys.size(); i++)
		{
			long key = ((Long) imageKeys.get(i)).longValue();
			int start = ExcelToolkit.getFactor1FromKey(key);
			int end = start + ExcelToolkit.getFactor2FromKey(key);
			// Only an object start before the first cut, or an end after the last cut, is added.
			// Other edges fall inside cells and are placed by offset in locate.
			if (sorted.size() == 0 || start < sorted.get(0))
				sorted.add(0, start);
			if (end > sorted.get(sorted.size() - 1))
				sorted.add(end);
		}
		IntArrayList kept = new IntArrayList();
		for (int i = 0; i < sorted.size(); i++)
		{
			int p = sorted.get(i);
			int last = kept.size() - 1;
			// A point closer than minSize to the last kept one is merged into it. It replaces the
			// kept point only when more edges use it and the kept point is not the first. For
			// example, with minSize 5 and points 0, 3, 10, point 3 is merged away and 0 stays.
			if (last >= 0 && p - kept.get(last) < minSize)
			{
				if (counts.get(p) > counts.get(kept.get(last)) && last > 0)
					kept.set(last, p);
				continue;
			}
			kept.add(p);
		}
		cuts = new int[kept.size()];
		for (int i = 0; i < cuts.length; i++)
			cuts[i] = kept.get(i);
		sizes = new int[Math.max(0, cuts.length - 1)];
		for (int i = 0; i < sizes.length; i++)
			sizes[i] = cuts[i + 1] - cuts[i];

		template = new LongKeyHashtable();
		long[] pairs = spliter.getPairs();
		for (int i = 0; i < pairs.length; i++)
		{
			int start = ExcelToolkit.getFactor1FromKey(pairs[i]);
			int first = nearest(start);
			int last = nearest(start + ExcelToolkit.getFactor2FromKey(pairs[i]));
			// The first cell is clamped to the last cell, and the count is at least 1. For
			// example, with cuts 0, 10, 25, 40, a span at 12 of length 15 maps to cuts 1 and 2,
			// giving first cell 1 and one cell.
			template.put(pairs[i], new Long(ExcelToolkit.createKey(Math.min(first, Math.max(0, sizes.length - 1)),
				Math.max(1, last - first))));
		}
		imageTemplate = new LongKeyHashtable();
		for (int i = 0; i < imageKeys.size(); i++)
		{
			long key = ((Long) imageKeys.get(i)).longValue();
			int start = ExcelToolkit.getFactor1FromKey(key);
			int[] from = locate(start);
			int[] to = locate(start + ExcelToolkit.getFactor2FromKey(key));
			imageTemplate.put(key, new ImageLocInfo(from[0], from[1], to[0], to[1]));
		}
	}

	/**
	 * The index of the cut point nearest to the position.
	 */
	private int nearest(int p)
	{
		int best = 0;
		// Ties keep the lower index, because only a strictly closer cut replaces the best.
		for (int i = 1; i < cuts.length; i++)
			if (Math.abs(cuts[i] - p) < Math.abs(cuts[best] - p))
				best = i;
		return best;
	}

	/**
	 * The cell holding the position and the offset into it in 1/1024 of its size; positions
	 * outside the cells are held at the first or last edge.
	 */
	private int[] locate(int p)
	{
		if (sizes.length == 0)
			return new int[] {0, 0};
		if (p <= cuts[0])
			return new int[] {0, 0};
		for (int i = 0; i < sizes.length; i++)
			if (p < cuts[i + 1])
				return new int[] {i, (int) ((long) (p - cuts[i]) * 1024 / sizes[i])};
		// A position beyond the last cut sits at the end of the last cell.
		return new int[] {sizes.length - 1, 1023};
	}

	public LongKeyHashtable getTemplate()
	{
		return template;
	}

	public LongKeyHashtable getImageTemplate()
	{
		return imageTemplate;
	}

	public int[] getAlternation()
	{
		return sizes;
	}
}
