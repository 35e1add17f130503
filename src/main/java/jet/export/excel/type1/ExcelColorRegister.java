/*
 * Walks a page's object tree before export, registering each exportable object's colors with the
 * global worksheet through ExcelColor, building chart info for charts of type 71, and recording
 * summary-field details in the ExcelFomular tables. The entry point is registerColorForPage, which
 * delegates to registerPage for the page's top-level objects. registerContainer recurses through
 * child containers, registerCrossTab handles crosstab cells, and registerSummary fills either the
 * main summary tables or the per-subreport ones. While a subreport is being walked, the formula's
 * subGps and subSumOns maps are swapped for fresh ones and restored afterwards, so nested
 * summaries are collected separately. Split subreports are handed to the exporter as they are
 * found.
 */
package jet.export.excel.type1;

import com.jinfonet.util.JRLog;

import java.util.Hashtable;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.datastream.Communicator;
import jet.datastream.DSCTField;
import jet.datastream.DSChartPlatform;
import jet.datastream.DSContainer;
import jet.datastream.DSCrossTab;
import jet.datastream.DSDBField;
import jet.datastream.DSField;
import jet.datastream.DSMultiValueContainer;
import jet.datastream.DSPage;
import jet.datastream.DSParagraphText;
import jet.datastream.DSPicture;
import jet.datastream.DSSection;
import jet.datastream.DSShape;
import jet.datastream.DSSubReport;
import jet.datastream.DSTableObject;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.export.excel.ExcelToolkit;
import jet.export.excel.v7x.xlsAffix.ExcelChartWriter;
import jet.export.util.CCUtil;
import jet.export.util.ExportUtil;
import jet.report.xls.FormulaInfo;

/**
 * Excel color register
 * 
 */
public class ExcelColorRegister
{
	private int counter = 0;

	/**
	 * Passed to ExcelToolkit.isExport for every exportability check in this class.
	 */
	private boolean exportOnly;

	/**
	 * ExcelColor's getters fill and return one shared array, so each result is registered
	 * immediately, before the next getter call overwrites it.
	 */
	ExcelColor color;

	ExcelFomular formula;

	private Hashtable chartInfo;

	private ExportToXlsType1 exporter;

	private Communicator communicator;

	/**
	 * Keys into the table returned by communicator.getFldSummaryInfo: 0 holds the function name, 1
	 * the group, 2 the summarised field and 3 an optional field suffix.
	 */
	private Integer functionIndex = new Integer(0);
	private Integer valueIndex = new Integer(1);
	private Integer fieldIndex = new Integer(2);
	private Integer suffixIndex = new Integer(3);

	public ExcelColorRegister(ExportToXlsType1 exporter, ExcelColor color,
			ExcelFomular formula, Communicator communicator, boolean exportOnly) {
		this.exporter = exporter;
		this.color = color;
		this.exportOnly = exportOnly;
		this.formula = formula;
		chartInfo = new Hashtable();
		this.communicator = communicator;
	}

	/**
	 * Register the color for page's objects
	 */
	public void registerColorForPage(DSPage page) {
		registerPage(page);
	}

	/**
	 * subIdx keeps the index of the most recent table or subreport seen, so a plain container gets
	 * that value, or -1 if none came before it. Top-level containers always start with subReport
	 * false.
	 */
	private void registerPage(DSPage page) {
		int subIdx = -1;
		for (int i = 0; i < page.size(); i++) {
			JRObjectResult rslt = realObject(page.getObject(i));
			int type = rslt.getObjectType();
			if (isExportable(rslt, exportOnly)) {
				if (rslt instanceof DSContainer) {
					if (rslt instanceof DSTableObject) {
						subIdx = ((DSTableObject) rslt).getSubIdx();
					} else if (rslt instanceof DSSubReport) {
						subIdx = ((DSSubReport) rslt).getSubIdx();
					}

					registerContainer((DSContainer) rslt, false, subIdx);
				} else if (rslt instanceof DSShape) {
					color.registerColor(color.getShapeColor((DSShape) rslt, type));
				}
			}
		}

	}

	private void registerContainer(DSContainer container, boolean subReport,
			int subIdx) {

		// Multi-value containers and everything inside them are skipped.
		if (container instanceof DSMultiValueContainer)
			return;

		// Index used for the summaries of this container's fields. A nested table or subreport
		// child updates it, and later siblings keep the new value.
		int curIdx = subIdx;
		// Once set, subReport stays true for all descendants, so their summaries go to subGps and
		// subSumOns instead of the main tables.
		if (ExcelToolkit.isProcessedAsSubReport(container)) {
			subReport = true;

			if (ExcelToolkit.isSplit(container)) {
				try {
					exporter.addSplitSubReport(container);
					exporter.setIsLogicSplit(true);
				} catch (JRStopEngineException e) {
					if (JRLog.isError(2)) {
						JRLog.error(2, 2405101, e);
					}
					if (exporter.getListeners() != null) {
						for (int i = 0; i < exporter.getListeners().length; i++) {
							exporter.getListeners()[i].noteError(Thread
									.currentThread(), e,
									0, "");
						}
					}
				}
			}
		}

		Vector children = container.getChildren();
		for (int i = 0; i < children.size(); i++) {
			JRObjectResult rslt = realObject((JRObjectResult) children
					.elementAt(i));
			int type = rslt.getObjectType();
			if (isExportable(rslt, exportOnly)) {
				// Branch order matters because the type values are tested as bit masks. For
				// example, 71 is 0x47 and has 0x40 set, so it takes the chart branch, while 129 is
				// 0x81 and is treated as a picture. Only type 71 builds chart info.
				if (rslt instanceof DSCrossTab) {
					registerCrossTab((DSCrossTab) rslt);
				} else if ((type & 0x40) == 0x40) {// chart
					if (type == 71)
						new ExcelChartWriter(color.getGws(), color.getEncoding()).createChartInfo((DSChartPlatform)rslt);
				} else if ((type & 0x80) == 0x80) {// picture
					color.registerColor(color.getPictureColor((DSPicture) rslt, type));
				} else if ((type & 0x100) == 0x100) {// field
					DSField field = (DSField) rslt;
					// Inside a section, only fields whose start line is 0 register colors, but
					// every field still reaches registerSummary.
					if (container instanceof DSSection) {
						if (field.getStartLine() == 0) {
							color.registerColor(color.getFieldColor(field));
						}
					} else {
						color.registerColor(color.getFieldColor(field));
					}
					registerSummary((DSField) field, subReport, curIdx);
				} else if (type == 4096) {// UDO
					color.registerColor(color.getUDOColor((JRVisiableResult) rslt));
				} else if (rslt instanceof DSShape) {
					color.registerColor(color.getShapeColor((DSShape) rslt, type));
				} else if (rslt instanceof DSParagraphText) {
					color.registerColor(color.getParaTextColor((JRVisiableResult) rslt));
				} else if (rslt instanceof DSContainer) {
					if (rslt instanceof DSTableObject) {
						curIdx = ((DSTableObject) rslt).getSubIdx();
					} else if (rslt instanceof DSSubReport) {
						curIdx = ((DSSubReport) rslt).getSubIdx();
					}

					// The key joins the template index, X and Y, for example "3*10*20". The outer
					// maps are saved and replaced with empty ones while the subreport is walked.
					// The filled pair is then stored under that key, and the outer maps are put
					// back.
					if (ExcelToolkit.isProcessedAsSubReport((DSContainer) rslt)) {
						DSSubReport subRpt = (DSSubReport) rslt;
						int column = CCUtil.getIntPropertyByName(subRpt, "X");
						int line = CCUtil.getIntPropertyByName(subRpt, "Y");
						String subKey = "" + subRpt.getTemplateIndex()+ '*' + column+ '*' + line;
						Hashtable outerGps = formula.subGps;
						Hashtable outerSumOns = formula.subSumOns;
						formula.subGps = new Hashtable();
						formula.subSumOns = new Hashtable();
						registerContainer((DSContainer) rslt, subReport, curIdx);
						formula.subreport.put(subKey, new Hashtable[] { formula.subGps, formula.subSumOns });
						formula.subGps = outerGps;
						formula.subSumOns = outerSumOns;
					} else
						registerContainer((DSContainer) rslt, subReport, curIdx);
				}
			}
		}
	}

	/**
	 * Each crosstab child is cast to DSCTField. Its colors fall back to the crosstab border, the
	 * grid fill color and the parent background.
	 */
	private void registerCrossTab(DSCrossTab crossTab) {
		Vector fields = crossTab.getChildren();
		for (int i = 0; i < fields.size(); i++) {
			JRObjectResult foot = (JRObjectResult) fields.elementAt(i);
			if (isExportable(foot, exportOnly)) {
				color.registerColor(color.getCrosstabFieldColor((DSCTField) foot));
			}
		}
	}

	private boolean isExportable(JRObjectResult rslt, boolean anExportOnly) {
		return ExcelToolkit.isExport(rslt, anExportOnly);
	}

	private JRObjectResult realObject(JRObjectResult rslt) {
		return ExportUtil.getRealObject(rslt);
	}

	/**
	 * Only database fields with a non-empty summary entry are recorded. Names are uppercased and
	 * the suffix is appended, so field "amount" with suffix "x" becomes "AMOUNT_X". A matching
	 * entry in _parameter then replaces that name.
	 */
	private void registerSummary(DSField field, boolean subReport, int subIdx) {
		if (field instanceof DSDBField && isExportable(field, exportOnly)) {
			Hashtable info = communicator.getFldSummaryInfo(subIdx, field
					.getTemplateIndex());
			if (info == null || info.isEmpty())
				return;
			String group = (String) info.get(valueIndex);
			String type = ((String) info.get(functionIndex)).toUpperCase();
			String sum = ((String) info.get(fieldIndex)).toUpperCase();
			String fldSuffix = (String) info.get(suffixIndex);
			if (fldSuffix != null && fldSuffix.length() > 0)
				sum = sum + '_' + fldSuffix.toUpperCase();
			if(formula._parameter != null && formula._parameter.get(sum) != null)
				sum = (String)formula._parameter.get(sum);
			if (!subReport) {
				// With function "SUM", field "AMOUNT" and group "G1", the id is "SUM*AMOUNT*G1".
				// The first registration wins, and its FormulaInfo starts with -1 positions.
				String id = type + '*' + sum + '*' + group;
				if (formula.summaries.get(id) == null) {
					formula.summaries.put(id, new FormulaInfo(-1, -1, -1, 0, 15.0, group));					
				}
				// fldsOnsum gets entries only when the summarised name is empty. It lists names
				// per function without duplicates.
				if (sum.length() == 0) {
					if (formula.fldsOnsum.get(type) == null) {
						Vector names = new Vector();
						names.addElement(sum);
						formula.fldsOnsum.put(type, names);
					} else {
						Vector names = (Vector) formula.fldsOnsum.get(type);
						if (!names.contains(sum)) {
							names.addElement(sum);
							formula.fldsOnsum.put(type, names);
						}
					}
				}
				// groups maps a field name to each function, and each function to its list of
				// distinct groups.
				if (formula.groups.get(sum) == null) {
					Hashtable group4sum = new Hashtable();
					Vector groups = new Vector();
					groups.addElement(group);
					group4sum.put(type, groups);
					formula.groups.put(sum, group4sum);
				} else {
					Hashtable group4sum = (Hashtable) formula.groups.get(sum);
					if (group4sum.get(type) == null) {
						Vector g4s = new Vector();
						g4s.addElement(group);
						group4sum.put(type, g4s);
						formula.groups.put(sum, group4sum);
					} else {
						Vector g4s = (Vector) group4sum.get(type);
						if (!g4s.contains(group)) {
							g4s.addElement(group);
							group4sum.put(type, g4s);
							formula.groups.put(sum, group4sum);
						}
					}
				}
			} else {
				// Mirrors the main tables for the current subreport. subSumOns is keyed by
				// function, then by name, and holds a list of FormulaInfo. Duplicates are detected
				// with Vector.contains, which depends on FormulaInfo.equals.
				if (sum.length() == 0) {
					if (formula.subSumOns.get(type) == null) {
						Hashtable sums = new Hashtable();
						Vector formulas = new Vector();
						formulas.addElement(new FormulaInfo(-1, -1, -1, 0, 15.0, group));
						sums.put(sum, formulas);
						formula.subSumOns.put(type, sums);
					} else {
						Hashtable sums = (Hashtable) formula.subSumOns.get(type);
						FormulaInfo info4type = new FormulaInfo(-1, -1, -1, 0, 15.0, group);
						if (sums.get(sum) == null) {
							Vector formulas = new Vector();
							formulas.addElement(info4type);
							sums.put(sum, formulas);
							formula.subSumOns.put(type, sums);
						} else {
							Vector formulas = (Vector) sums.get(sum);
							if (!formulas.contains(info4type)) {
								formulas.addElement(info4type);
								sums.put(sum, formulas);
								formula.subSumOns.put(type, sums);
							}
						}
					}
				}
				// Same shape as groups, but scoped to the subreport currently being walked.
				if (formula.subGps.get(sum) == null) {
					Hashtable group4sum = new Hashtable();
					Vector groups = new Vector();
					groups.addElement(group);
					group4sum.put(type, groups);
					formula.subGps.put(sum, group4sum);
				} else {
					Hashtable group4sum = (Hashtable) formula.subGps.get(sum);
					if (group4sum.get(type) == null) {
						Vector g4s = new Vector();
						g4s.addElement(group);
						group4sum.put(type, g4s);
						formula.subGps.put(sum, group4sum);
					} else {
						Vector g4s = (Vector) group4sum.get(type);
						if (!g4s.contains(group)) {
							g4s.addElement(group);
							group4sum.put(type, g4s);
							formula.subGps.put(sum, group4sum);
						}
					}
				}
			}
		}
	}

}
