/*
 * Holds one set of current-monitor acquisition settings: monitor mode, sampling rate, signal
 * trigger type and channel, start and end fetching locations, and the selected acquisition term.
 * It saves them to and restores them from an XML DOM element. The setters for object fields ignore
 * null, so these fields keep their previous or default value. setFetchings keeps the start and end
 * locations in line with the offered fetching list and falls back to ACQUIRE_ALL_DATA_TERM when
 * they cannot be matched. Monitor point IDs are looked up through the CurrentConsumptionModel
 * singleton using a file-name/line-number key taken from each location.
 */
package com.velrator.cdt.debug.consumptioncurrent.models;

import com.velrator.cdt.debug.adm.services.IAdmCurrentMonitorService.ICurrentAcquisitionCondition;
import com.velrator.cdt.debug.adm.services.IAdmCurrentMonitorService.ICurrentMonitorSamplingMode;
import com.velrator.cdt.debug.adm.services.ICurrentConsumptionSetting.CurrentMonitorMode;
import com.velrator.cdt.debug.adm.services.ICurrentConsumptionSetting.SamplingMode;
import com.velrator.cdt.debug.adm.services.ICurrentConsumptionSetting.SignalChannel;
import com.velrator.cdt.debug.adm.services.ICurrentConsumptionSetting.SignalType;
import com.velrator.cdt.debug.consumptioncurrent.CurrentConsumptionUtilities;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class AcquisitionSettingModel implements ICurrentAcquisitionCondition, ICurrentMonitorSamplingMode
{

	/**
	 * The XML stores the constant's name, and readAcquisitionTerm matches those exact names, so
	 * renaming a constant makes previously saved settings unreadable.
	 */
	public enum AcquisitionTerm
	{
		ACQUIRE_ALL_DATA_TERM,
		SIGNAL_TERM,
		FETCHING_TERM
	}

	private CurrentMonitorMode currentMonitorMode = CurrentMonitorMode.FILL_UNTIL_STOP;

	private int samplingRate = CurrentConsumptionUtilities.DEFAULT_SAMPLING_RATE;

	// Monitoring signal condition parameter
	private SignalType signalType = SignalType.LOW;

	private SignalChannel signalChannel = SignalChannel.CHANNEL_0;

	// Monitoring address parameter
	private String startFetchingFunction = ""; //$NON-NLS-1$

	private String endFetchingFunction = ""; //$NON-NLS-1$

	/**
	 * Locations offered for the fetching term; it is only replaced by fresh copies and handed out
	 * as a copy, so callers cannot change it in place.
	 */
	private List<String> fetchings = new ArrayList<>();

	private AcquisitionTerm acquisitionTerm = AcquisitionTerm.ACQUIRE_ALL_DATA_TERM;

	public CurrentMonitorMode getCurrentMonitorMode()
	{
		return currentMonitorMode;
	}

	/**
	 * A null mode is ignored so the field never becomes null; the XML reader relies on this when a
	 * conversion yields null.
	 */
	public void setCurrentMonitorMode(CurrentMonitorMode currentMonitorMode)
	{
		if (currentMonitorMode != null)
		{
			this.currentMonitorMode = currentMonitorMode;
		}
	}

	@Override
	public SignalType getSignalType()
	{
		return signalType;
	}

	public void setSignalType(SignalType signalType)
	{
		if (signalType != null)
		{
			this.signalType = signalType;
		}
	}

	/**
	 * Same null rule as the other setters; the method name is spelled as it stands and readXmlNode
	 * calls it by that name.
	 */
	public void setSignalChanel(SignalChannel signalChanel)
	{
		if (signalChanel != null)
		{
			this.signalChannel = signalChanel;
		}
	}

	public String getStartFetchingFunction()
	{
		return startFetchingFunction;
	}

	public void setStartFetchingFunction(String startFetchingFunction)
	{
		if (startFetchingFunction != null)
		{
			this.startFetchingFunction = startFetchingFunction;
		}
	}

	public String getEndFetchingFunction()
	{
		return endFetchingFunction;
	}

	public void setEndFetchingFunction(String endFetchingFunction)
	{
		if (endFetchingFunction != null)
		{
			this.endFetchingFunction = endFetchingFunction;
		}
	}

	public List<String> getFetchings()
	{
		return new ArrayList<>(fetchings);
	}

	/**
	 * A non-empty list is stored as a copy. In the fetching term, start and end survive only if
	 * the list has at least two entries and each of them matches an entry by file-name/line-number
	 * key. Otherwise both are cleared and the term drops to ACQUIRE_ALL_DATA_TERM. In other terms,
	 * start and end are always cleared.
	 */
	public void setFetchings(List<String> fetchings)
	{
		if (fetchings != null && fetchings.isEmpty() == false)
		{
			this.fetchings = new ArrayList<>(fetchings);
			if (acquisitionTerm != AcquisitionTerm.FETCHING_TERM)
			{
				// Update set fetchings and clear current start and end name
				startFetchingFunction = "";
				endFetchingFunction = "";
			}
			else
			{
				// Update set fetchings and current start and end name if required
				if (fetchings.size() < 2 || startFetchingFunction.isEmpty() || endFetchingFunction.isEmpty())
				{
					startFetchingFunction = "";
					endFetchingFunction = "";
					acquisitionTerm = AcquisitionTerm.ACQUIRE_ALL_DATA_TERM;
				}
				else
				{
					// Locations are compared by their file-name/line-number key rather than the
					// full string, so a location whose other parts changed still matches.
					String fileNameLineNumberOfStartFetching = CurrentConsumptionUtilities.getFileNameLineNumberFromLocation(startFetchingFunction);
					String fileNameLineNumberOfEndFetching = CurrentConsumptionUtilities.getFileNameLineNumberFromLocation(endFetchingFunction);

					List<String> tmpFetchings = new ArrayList<>();
					for (String fetching : fetchings)
					{
						tmpFetchings.add(CurrentConsumptionUtilities.getFileNameLineNumberFromLocation(fetching));
					}

					if (tmpFetchings.contains(fileNameLineNumberOfStartFetching) && tmpFetchings.contains(fileNameLineNumberOfEndFetching))
					{
						// indexOf gives the first entry with the same key; start and end take that
						// entry's full string. For example, if start's key equals the third
						// entry's key, start becomes the third entry.
						startFetchingFunction = fetchings.get(tmpFetchings.indexOf(fileNameLineNumberOfStartFetching));
						endFetchingFunction = fetchings.get(tmpFetchings.indexOf(fileNameLineNumberOfEndFetching));
					}
					else
					{
						startFetchingFunction = "";
						endFetchingFunction = "";
						acquisitionTerm = AcquisitionTerm.ACQUIRE_ALL_DATA_TERM;
					}
				}
			}
		}
		else
		{
			// reset restores every setting, including monitor mode and sampling rate, not only the
			// fetching fields.
			if (acquisitionTerm == AcquisitionTerm.FETCHING_TERM)
			{
				reset();
			}
			else
			{
				startFetchingFunction = "";
				endFetchingFunction = "";
				if (fetchings != null)
				{
					this.fetchings.clear();
				}
			}
		}
	}

	public SignalChannel getSignalChannel()
	{
		return signalChannel;
	}

	/**
	 * If the key is not known to the monitor points model, the result depends on
	 * getMonitorPointId; the same holds for the end ID.
	 */
	public int getStartMonitorPointID()
	{
		return CurrentConsumptionModel.getInstance().getMonitorPointsModel().getMonitorPointId(CurrentConsumptionUtilities.getFileNameLineNumberFromLocation(startFetchingFunction));
	}

	public int getEndMonitorPointID()
	{
		return CurrentConsumptionModel.getInstance().getMonitorPointsModel().getMonitorPointId(CurrentConsumptionUtilities.getFileNameLineNumberFromLocation(endFetchingFunction));
	}

	public AcquisitionTerm getAcquisitionTerm()
	{
		return acquisitionTerm;
	}

	public void setAcquisitionTerm(AcquisitionTerm acquisitionTerm)
	{
		if (acquisitionTerm != null)
		{
			this.acquisitionTerm = acquisitionTerm;
		}
	}

	public int getSamplingRate()
	{
		return samplingRate;
	}

	/**
	 * No range check: any int, including zero or a negative value, is stored as given.
	 */
	public void setSamplingRate(int samplingRate)
	{
		this.samplingRate = samplingRate;
	}

	/**
	 * Always NORMAL, whatever the other settings are.
	 */
	@Override
	public SamplingMode getSamplingMode()
	{
		return SamplingMode.NORMAL;
	}

	/**
	 * Writes seven child elements whose names must match those tested in readXmlNode. The term is
	 * written as its enum name, and the fetchings list is not written.
	 */
	public Element createXmlElement(Document doc)
	{
		Element element = doc.createElement("CurrentConsumption.AcquisitionSetting"); //$NON-NLS-1$

		Element child = doc.createElement("AcquisitionSetting.MonitorMode"); //$NON-NLS-1$
		child.setTextContent(CurrentConsumptionUtilities.convertCurrentMonitorModeToString(getCurrentMonitorMode()));
		element.appendChild(child);

		child = doc.createElement("AcquisitionSetting.SamplingMode.Rate"); //$NON-NLS-1$
		child.setTextContent(String.valueOf(getSamplingRate()));
		element.appendChild(child);

		child = doc.createElement("AcquisitionSetting.Term.SignalType"); //$NON-NLS-1$
		child.setTextContent(CurrentConsumptionUtilities.convertSignalTypeToString(getSignalType()));
		element.appendChild(child);

		child = doc.createElement("AcquisitionSetting.Term.Channel"); //$NON-NLS-1$
		child.setTextContent(CurrentConsumptionUtilities.convertSignalChannelToString(getSignalChannel()));
		element.appendChild(child);

		child = doc.createElement("AcquisitionSetting.Term.StartAddress"); //$NON-NLS-1$
		child.setTextContent(String.valueOf(getStartFetchingFunction()));
		element.appendChild(child);

		child = doc.createElement("AcquisitionSetting.Term.EndAddress"); //$NON-NLS-1$
		child.setTextContent(String.valueOf(getEndFetchingFunction()));
		element.appendChild(child);

		child = doc.createElement("AcquisitionSetting.Term.SelectedAction"); //$NON-NLS-1$
		child.setTextContent(String.valueOf(getAcquisitionTerm()));
		element.appendChild(child);

		return element;
	}

	/**
	 * A null or childless element leaves the settings untouched. Non-element children such as
	 * whitespace text are skipped. Children are applied in document order, so a repeated name
	 * overwrites an earlier one. The first child that fails stops the loop, and reset then
	 * discards everything already applied.
	 */
	public void loadFromXmlElement(Element xmlElement)
	{
		if (xmlElement == null || !xmlElement.hasChildNodes())
		{
			return;
		}
		boolean isReadOK = true;
		NodeList nl = xmlElement.getChildNodes();
		for (int i = 0; i < nl.getLength(); i++)
		{
			Node node = nl.item(i);
			if (node != null && node.getNodeType() == Node.ELEMENT_NODE)
			{
				if (!readXmlNode(node))
				{
					isReadOK = false;
					break;
				}
			}
		}
		if (!isReadOK)
		{
			reset();
		}
	}

	/**
	 * Returns false for any unrecognised element name and for a sampling rate that does not
	 * convert to an integer. Mode, type and channel values go through the null-ignoring setters,
	 * so a conversion that yields null keeps the current value.
	 */
	private boolean readXmlNode(Node xmlNode)
	{
		boolean isReadOK = true;
		if ("AcquisitionSetting.MonitorMode".equals(xmlNode.getNodeName())) //$NON-NLS-1$
		{
			setCurrentMonitorMode(CurrentConsumptionUtilities.convertCurrentMonitorModeToEnum(xmlNode.getTextContent()));
		}
		else if ("AcquisitionSetting.SamplingMode.Rate".equals(xmlNode.getNodeName())) //$NON-NLS-1$
		{
			if (CurrentConsumptionUtilities.convertStringToInteger(xmlNode.getTextContent()) == null)
			{
				isReadOK = false;
			}
			else
			{
				setSamplingRate(CurrentConsumptionUtilities.convertStringToInteger(xmlNode.getTextContent()));
			}
		}
		else if ("AcquisitionSetting.Term.SignalType".equals(xmlNode.getNodeName())) //$NON-NLS-1$
		{
			setSignalType(CurrentConsumptionUtilities.convertSignalTypeToEnum(xmlNode.getTextContent()));
		}
		else if ("AcquisitionSetting.Term.Channel".equals(xmlNode.getNodeName())) //$NON-NLS-1$
		{
			setSignalChanel(CurrentConsumptionUtilities.convertSignalChannelToEnum(xmlNode.getTextContent()));
		}
		else if ("AcquisitionSetting.Term.StartAddress".equals(xmlNode.getNodeName())) //$NON-NLS-1$
		{
			setStartFetchingFunction(xmlNode.getTextContent());
		}
		else if ("AcquisitionSetting.Term.EndAddress".equals(xmlNode.getNodeName())) //$NON-NLS-1$
		{
			setEndFetchingFunction(xmlNode.getTextContent());
		}
		else if ("AcquisitionSetting.Term.SelectedAction".equals(xmlNode.getNodeName())) //$NON-NLS-1$
		{
			isReadOK = readAcquisitionTerm(xmlNode.getTextContent());
		}
		else
		{
			isReadOK = false;
		}
		return isReadOK;
	}

	/**
	 * Matching is exact and case-sensitive: "SIGNAL_TERM" is accepted, "signal_term" is rejected
	 * and makes the whole load reset.
	 */
	private boolean readAcquisitionTerm(String input)
	{
		if (AcquisitionTerm.ACQUIRE_ALL_DATA_TERM.toString().equals(input))
		{
			setAcquisitionTerm(AcquisitionTerm.ACQUIRE_ALL_DATA_TERM);
		}
		else if (AcquisitionTerm.FETCHING_TERM.toString().equals(input))
		{
			setAcquisitionTerm(AcquisitionTerm.FETCHING_TERM);
		}
		else if (AcquisitionTerm.SIGNAL_TERM.toString().equals(input))
		{
			setAcquisitionTerm(AcquisitionTerm.SIGNAL_TERM);
		}
		else
		{
			return false;
		}
		return true;
	}

	/**
	 * Uses the same defaults as the field initialisers; the fetchings list is cleared in place
	 * rather than replaced.
	 */
	public void reset()
	{
		// Reset parameters to default values
		currentMonitorMode = CurrentMonitorMode.FILL_UNTIL_STOP;
		samplingRate = CurrentConsumptionUtilities.DEFAULT_SAMPLING_RATE;
		signalType = SignalType.LOW;
		signalChannel = SignalChannel.CHANNEL_0;
		startFetchingFunction = "";
		endFetchingFunction = "";
		if (fetchings != null)
		{
			fetchings.clear();
		}
		acquisitionTerm = AcquisitionTerm.ACQUIRE_ALL_DATA_TERM;
	}
}
