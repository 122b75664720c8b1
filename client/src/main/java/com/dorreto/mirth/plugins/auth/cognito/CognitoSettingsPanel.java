/*
 * Builds the Swing settings tab for the Cognito login option in the Mirth Connect administrator
 * and moves its values to and from the server as a flat Properties map keyed by the constants
 * below. doRefresh fetches the stored map on a background SwingWorker and hands it to
 * setProperties, which fills the widgets. doSave reads the widgets back through getProperties and
 * sends the map from a background thread. The enable radio buttons gate every other input through
 * enableFields, and the Test Connection button sends the current, possibly unsaved, values to the
 * server servlet.
 */
package com.dorreto.mirth.plugins.auth.cognito;

import com.mirth.connect.client.ui.AbstractSettingsPanel;
import com.mirth.connect.client.ui.Frame;
import com.mirth.connect.client.ui.PlatformUI;
import com.mirth.connect.client.ui.components.MirthButton;
import com.mirth.connect.client.ui.components.MirthComboBox;
import com.mirth.connect.client.ui.components.MirthPasswordField;
import com.mirth.connect.client.ui.components.MirthRadioButton;
import com.mirth.connect.client.ui.components.MirthTextField;
import com.mirth.connect.client.ui.components.MirthTree;
import com.mirth.connect.plugins.SettingsPanelPlugin;
import com.mirth.connect.util.ConnectionTestResponse;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.LayoutStyle;
import javax.swing.SwingWorker;
import javax.swing.border.TitledBorder;

import software.amazon.awssdk.regions.Region;

/**
 * Keeps every widget as a field so that setProperties, getProperties and enableFields can reach
 * them after initComponents has built them.
 */
public class CognitoSettingsPanel extends AbstractSettingsPanel {

	/**
	 * Property keys exchanged with the server.
	 */
	public static final String COGNITO_APP_ID = "cognito.app_client_id";

	/**
	 * getProperties writes this as the string "true" or "false"; setProperties treats any value
	 * that Boolean.parseBoolean does not read as true, including a missing key, as No.
	 */
	public static final String COGNITO_FALLBACK_TO_LOCAL = "cognito.fallback-to-local-authentication";

	public static final String COGNITO_AWS_CLIENT_ID = "cognito.aws_client_id";
	/**
	 * getProperties fills this from the password field's char array, turned into a String.
	 */
	public static final String COGNITO_AWS_CLIENT_SECRET = "cognito.aws_client_secret";
	/**
	 * Holds a region id from the AWS SDK list, such as us-east-1, or the empty string when the
	 * blank first entry is chosen.
	 */
	public static final String COGNITO_AWS_REGION = "cognito.aws_region";
	public static final String COGNITO_USERPOOL_ID = "cognito.userpool_id";
	/**
	 * Saved as "true" only when the Yes enable button is selected; any other state saves "false".
	 */
	public static final String COGNITO_ENABLED = "cognito.enabled";

	/**
	 * CognitoSettingsPanelPlugin.getPluginPointName also returns this name.
	 */
	public static final String PLUGIN_NAME = "Cognito Authenticator";

	/**
	 * The main administrator window, taken from PlatformUI at construction; it drives the Save
	 * button state, the alerts and the client that reaches the test servlet.
	 */
	private Frame parent;
	/**
	 * The owning plugin; every load and save of stored values goes through its
	 * getPropertiesFromServer and setPropertiesToServer.
	 */
	private SettingsPanelPlugin plugin = null;

	private JLabel appIdLabel;
	private MirthTextField appIdMirthTextField;
	private JLabel awsAccessIdLabel;
	private MirthTextField awsAccessIdMirthTextField;
	private JLabel awsAccessKeyLabel;
	private MirthPasswordField awsAccessKeyMirthPasswordField;
	private JLabel awsRegionLabel;
	private ButtonGroup fallbackButtonGroup;
	private ButtonGroup enableButtonGroup;
	private JLabel enableLabel;
	private MirthRadioButton enableNoMirthRB;
	public MirthRadioButton enableYesMirthRB;
	private JLabel fallbackLabel;
	private MirthRadioButton fallbackNoMirthRB;
	public MirthRadioButton fallbackYesMirthRB;
	private JScrollPane jScrollPane1;
	private MirthTree mirthTree1;
	private MirthComboBox regionComboBox;
	private JPanel settingsPanel;
	private MirthButton testConnectionMirthButton;
	private JLabel userpoolIdLabel;
	private MirthTextField userpoolIdMirthTextField;

	/**
	 * Only builds the widgets; they stay empty and enabled until doRefresh delivers stored values
	 * through setProperties.
	 */
	public CognitoSettingsPanel(String tabName, SettingsPanelPlugin plugin) throws Exception {
		super(tabName);
		this.parent =  PlatformUI.MIRTH_FRAME;
		this.plugin = plugin;
		initComponents();
	}

	@Override
	public void doRefresh() {
		// When alertRefresh returns true, the tab is left as it is and no request is made.
		if (PlatformUI.MIRTH_FRAME.alertRefresh()) {
			return;
		}
		// done() needs the id returned here to stop this same busy indicator.
		final String workingId = getFrame().startWorking("Loading " + getTabName() + " properties...");
		// Filled on the worker thread and read in done(). If the request fails or returns null,
		// the map stays empty, and setProperties then blanks the text fields, selects both No
		// buttons and disables the inputs.
		final Properties serverProperties = new Properties();
		final SwingWorker<Void, Void> worker = new SwingWorker<Void, Void>() {
			@Override
			public Void doInBackground() {
				try {
					// Runs off the event thread so that the server call does not freeze the
					// window.
					final Properties propertiesFromServer = CognitoSettingsPanel.this.plugin.getPropertiesFromServer();
					if (propertiesFromServer != null) {
						serverProperties.putAll(propertiesFromServer);
					}

				} catch (final Exception e) {
					CognitoSettingsPanel.this.getFrame().alertThrowable(CognitoSettingsPanel.this.getFrame(), e);
				}
				return null;
			}

			@Override
			public void done() {
				// done() runs on the event thread after doInBackground returns, so the widgets are
				// updated here whether or not loading succeeded.
				setProperties(serverProperties);
				getFrame().stopWorking(workingId);
			}
		};
		worker.execute();
	}

	public void setProperties(Properties properties) {
		// parseBoolean ignores case and gives false for null, so "TRUE" selects Yes, while "yes"
		// or a missing key selects No.
		if (Boolean.parseBoolean(properties.getProperty(COGNITO_FALLBACK_TO_LOCAL)))
		{
			fallbackYesMirthRB.setSelected(true);
		} else {
			fallbackNoMirthRB.setSelected(true);
		}
		
		// A missing key clears the field rather than keeping what an earlier load put there.
		if ( properties.getProperty(COGNITO_APP_ID) != null )
			appIdMirthTextField.setText(properties.getProperty(COGNITO_APP_ID));
		else
			appIdMirthTextField.setText("");
		
		if ( properties.getProperty(COGNITO_AWS_CLIENT_ID) != null )
			awsAccessIdMirthTextField.setText(properties.getProperty(COGNITO_AWS_CLIENT_ID));
		else
			awsAccessIdMirthTextField.setText("");
			
		if ( properties.getProperty(COGNITO_AWS_CLIENT_SECRET) != null )
			awsAccessKeyMirthPasswordField.setText(properties.getProperty(COGNITO_AWS_CLIENT_SECRET));
		else
			awsAccessKeyMirthPasswordField.setText("");
		
		if ( properties.getProperty(COGNITO_USERPOOL_ID) != null )
			userpoolIdMirthTextField.setText(properties.getProperty(COGNITO_USERPOOL_ID));
		else
			userpoolIdMirthTextField.setText("");

		// Unlike the text fields, a missing region keeps the current combo selection.
		if ( properties.getProperty(COGNITO_AWS_REGION) != null )
			regionComboBox.setSelectedItem(properties.getProperty(COGNITO_AWS_REGION));

		// Selecting a button in code fires no action event, so enableFields is called directly
		// here instead of through the radio button listeners.
		if( Boolean.parseBoolean(properties.getProperty(COGNITO_ENABLED)) )
		{
			enableYesMirthRB.setSelected(true);
			enableFields( true );
		} else {
			enableNoMirthRB.setSelected(true);
			enableFields( false );
		}

		this.repaint();
		// Filling the widgets counts as a load, not an edit, so Save starts disabled.
		this.parent.setSaveEnabled(false);
	}

	/**
	 * Save the plugin's settings to the server.
	 */
	@Override
	public boolean doSave() {
		// Returning false tells the caller that no save was started.
		if (!validateFields()) {
			return false;
		}

		final String workingId = getFrame().startWorking("Saving " + getTabName() + " properties...");

		final SwingWorker<Void, Void> worker = new SwingWorker<Void, Void>() {
			private boolean saved = false;

			@Override
			public Void doInBackground() {
				try {
					// Sends the full map built from the widgets in one call; saved becomes true
					// only if the call returns without throwing.
					CognitoSettingsPanel.this.plugin.setPropertiesToServer(getProperties());
					saved = true;
				} catch (final Exception e) {
					CognitoSettingsPanel.this.getFrame().alertThrowable(CognitoSettingsPanel.this.getFrame(), e);
				}
				return null;
			}

			@Override
			public void done() {
				// Runs even when the server call threw. That error was already shown in
				// doInBackground, and Save stays enabled so the values can be saved again.
				if (saved) {
					setSaveEnabled(false);
				}
				getFrame().stopWorking(workingId);
			}
		};
		worker.execute();
		// Returns as soon as the worker starts, before the server answers; the outcome shows only
		// through the alerts and the Save button.
		return true;
	}

	private boolean validateFields() {
		return true;
	}

	/**
	 * Switches editing for every input except the enable buttons themselves, so Cognito can always
	 * be switched back on.
	 */
	public void enableFields( boolean isEnabled )
	{
		fallbackNoMirthRB.setEnabled( isEnabled );
		fallbackYesMirthRB.setEnabled( isEnabled );
		testConnectionMirthButton.setEnabled( isEnabled );
		
		userpoolIdMirthTextField.setEnabled( isEnabled );
		appIdMirthTextField.setEnabled( isEnabled );
		
		regionComboBox.setEnabled( isEnabled );

		awsAccessIdMirthTextField.setEnabled( isEnabled );
		awsAccessKeyMirthPasswordField.setEnabled( isEnabled );
	}
	
	@Override
	public Properties getProperties() {
		final Properties properties = new Properties();

		// Defaults to "true" and becomes "false" only when No is selected, so a form where neither
		// fallback button is selected saves "true".
		String fallback = "true";
		if( fallbackNoMirthRB.isSelected() )
		{
			fallback = "false";
		}
		properties.setProperty( COGNITO_FALLBACK_TO_LOCAL, fallback);

		properties.setProperty(COGNITO_APP_ID, appIdMirthTextField.getText());
		
		properties.setProperty(COGNITO_USERPOOL_ID, userpoolIdMirthTextField.getText());
		
		properties.setProperty(COGNITO_AWS_CLIENT_ID, awsAccessIdMirthTextField.getText());
		// getPassword returns a char array, which becomes a String because Properties holds only
		// strings.
		properties.setProperty(COGNITO_AWS_CLIENT_SECRET, new String(awsAccessKeyMirthPasswordField.getPassword()));
		
		// Both the blank first entry and no selection save an empty string rather than leaving the
		// key out, since Properties rejects null values.
		if( regionComboBox.getSelectedItem() == null )
			properties.setProperty(COGNITO_AWS_REGION, "");
		else
			properties.setProperty(COGNITO_AWS_REGION, (String) regionComboBox.getSelectedItem());
		
		
		// Set to "false" first so the key is present even if the check below throws.
		properties.setProperty(COGNITO_ENABLED, "false");

		try
		{
			if( enableYesMirthRB.isSelected() )
			{
				properties.setProperty(COGNITO_ENABLED, "true");
			}
		} catch( Exception e ){}
		
		return properties;
	}

	private void initComponents() {
		this.fallbackButtonGroup = new ButtonGroup();
		this.jScrollPane1 = new JScrollPane();
		this.mirthTree1 = new MirthTree();
		this.enableButtonGroup = new ButtonGroup();
		this.settingsPanel = new JPanel();
		this.fallbackLabel = new JLabel();
		this.appIdLabel = new JLabel();
		this.awsAccessIdLabel = new JLabel();
		this.awsAccessKeyLabel = new JLabel();
		this.awsRegionLabel = new JLabel();
		this.userpoolIdLabel = new JLabel();
		this.fallbackYesMirthRB = new MirthRadioButton();
		this.fallbackNoMirthRB = new MirthRadioButton();
		this.appIdMirthTextField = new MirthTextField();
		this.awsAccessIdMirthTextField = new MirthTextField();
		this.awsAccessKeyMirthPasswordField = new MirthPasswordField();
		// Built before the combo box so its model can be set further down. The leading "" entry
		// lets a user clear the region; the list then holds "" followed by each SDK region id in
		// the order Region.regions() returns them.
		List<String> regions = new ArrayList<String>();
		regions.add("");
		for( Region r : Region.regions() )
		{
			regions.add(r.id());
		}
		this.regionComboBox = new MirthComboBox();
		this.testConnectionMirthButton = new MirthButton();
		this.userpoolIdMirthTextField = new MirthTextField();
		this.enableLabel = new JLabel();
		this.enableYesMirthRB = new MirthRadioButton();
		this.enableNoMirthRB = new MirthRadioButton();
		
		// Grouping makes the fallback Yes and No buttons mutually exclusive.
		// enableButtonGroup does the same for the enable buttons.
		fallbackButtonGroup.add( fallbackYesMirthRB );
		fallbackButtonGroup.add( fallbackNoMirthRB );

		this.jScrollPane1.setViewportView(this.mirthTree1);

		setBackground(Color.WHITE);

		this.settingsPanel.setBackground(Color.WHITE);
		// A grey line along the top edge only, with a bold "Settings" title, marks off the group.
		this.settingsPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createMatteBorder(1, 0, 0, 0, new Color(204, 204, 204)),
				"Settings", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Tahoma", Font.BOLD, 11)));

		this.fallbackLabel.setText("Fallback to Local Auth:");

		this.appIdLabel.setText("Cognito Application ID:");

		this.awsAccessIdLabel.setText("AWS Access ID:");

		this.awsAccessKeyLabel.setText("AWS Access Key:");

		this.awsRegionLabel.setText("AWS Region:");

		this.userpoolIdLabel.setText("User Pool ID:");

		this.fallbackYesMirthRB.setBackground(Color.WHITE);
		this.fallbackYesMirthRB.setText("Yes");
		this.fallbackYesMirthRB.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				fallbackYesMirthRBActionPerformed(evt);
			}
		});

		this.fallbackNoMirthRB.setBackground(Color.WHITE);
		this.fallbackNoMirthRB.setText("No");
		this.fallbackNoMirthRB.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				fallbackNoMirthRBActionPerformed(evt);
			}
		});

		// The tooltip tells the user that leaving either credential blank makes the default
		// credential provider chain apply.
		this.awsAccessIdMirthTextField.setToolTipText("If Access ID or Secret is not provided, default credential provider chain is used");
		this.awsAccessKeyMirthPasswordField.setToolTipText("If Access ID or Secret is not provided, default credential provider chain is used");

		// The items are plain id strings, which is why getProperties can cast the selection to
		// String and setProperties can select by the stored text.
		this.regionComboBox.setModel(new DefaultComboBoxModel<String>(regions.toArray(new String[regions.size()])));
		this.regionComboBox.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				regionComboBoxActionPerformed(evt);
			}
		});

		this.testConnectionMirthButton.setText("Test Connection");
		this.testConnectionMirthButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				testConnectionMirthButtonActionPerformed(evt);
			}
		});

		this.enableLabel.setText("Enable Cognito:");

		this.enableYesMirthRB.setBackground(Color.WHITE);
		this.enableButtonGroup.add(this.enableYesMirthRB);
		this.enableYesMirthRB.setText("Yes");
		this.enableYesMirthRB.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				enableYesMirthRBActionPerformed(evt);
			}
		});

		this.enableNoMirthRB.setBackground(Color.WHITE);
		this.enableButtonGroup.add(this.enableNoMirthRB);
		this.enableNoMirthRB.setText("No");
		this.enableNoMirthRB.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				enableNoMirthRBActionPerformed(evt);
			}
		});

		// The inner layout puts right-aligned labels in one column and inputs in a second; each
		// Yes/No pair shares a row with its label, and Test Connection sits at the right end of
		// the fallback row.
		final GroupLayout settingsPanelLayout = new GroupLayout(this.settingsPanel);
		this.settingsPanel.setLayout(settingsPanelLayout);
		settingsPanelLayout
				.setHorizontalGroup(settingsPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(settingsPanelLayout.createSequentialGroup()
						.addContainerGap().addGroup(settingsPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
								.addGroup(settingsPanelLayout.createSequentialGroup()
										.addGroup(settingsPanelLayout.createParallelGroup(GroupLayout.Alignment.TRAILING).addComponent(this.awsAccessIdLabel)
												.addComponent(this.awsAccessKeyLabel).addComponent(this.awsRegionLabel)
												.addComponent(this.userpoolIdLabel).addComponent(this.appIdLabel))
										.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
										.addGroup(settingsPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
												.addComponent(this.userpoolIdMirthTextField, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
												.addComponent(this.appIdMirthTextField, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
												.addComponent(this.regionComboBox, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
												.addComponent(this.awsAccessIdMirthTextField, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
												.addComponent(this.awsAccessKeyMirthPasswordField, GroupLayout.PREFERRED_SIZE, 347, GroupLayout.PREFERRED_SIZE)))
								.addGroup(settingsPanelLayout.createSequentialGroup().addGap(2, 2, 2)
										.addGroup(settingsPanelLayout.createParallelGroup(GroupLayout.Alignment.TRAILING).addComponent(this.enableLabel).addComponent(this.fallbackLabel)
										).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
										.addGroup(settingsPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
												.addGroup(settingsPanelLayout.createSequentialGroup()
														.addComponent(this.fallbackYesMirthRB, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
														.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
														.addComponent(this.fallbackNoMirthRB, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
														.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
														.addComponent(this.testConnectionMirthButton, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,
																GroupLayout.PREFERRED_SIZE))
												.addGroup(settingsPanelLayout.createSequentialGroup()
														.addComponent(this.enableYesMirthRB, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
														.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
														.addComponent(this.enableNoMirthRB, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
														.addGap(0, 0, Short.MAX_VALUE))
										)
								)
						).addContainerGap(590, Short.MAX_VALUE)));
		// Rows run from top to bottom: enable, fallback with Test Connection, user pool,
		// application ID, region, access ID and access key, each aligned on the text baseline.
		settingsPanelLayout.setVerticalGroup(settingsPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(settingsPanelLayout
				.createSequentialGroup().addContainerGap()
				.addGroup(settingsPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(this.enableLabel)
						.addComponent(this.enableNoMirthRB, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
						.addComponent(this.enableYesMirthRB, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
				)
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addGroup(settingsPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(this.fallbackLabel)
						.addComponent(this.fallbackNoMirthRB, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
						.addComponent(this.fallbackYesMirthRB, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
						.addComponent(this.testConnectionMirthButton, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
				)
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addGroup(settingsPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(this.userpoolIdMirthTextField,
						GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addComponent(this.userpoolIdLabel))
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addGroup(settingsPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(this.appIdLabel)
						.addComponent(this.appIdMirthTextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addGroup(settingsPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
						.addComponent(this.regionComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
						.addComponent(this.awsRegionLabel))
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addGroup(settingsPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
						.addComponent(this.awsAccessIdMirthTextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
						.addComponent(this.awsAccessIdLabel))
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addGroup(settingsPanelLayout
						.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(this.awsAccessKeyMirthPasswordField, GroupLayout.PREFERRED_SIZE,
								GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
						.addComponent(this.awsAccessKeyLabel))
				.addContainerGap(94, Short.MAX_VALUE)));

		// The outer layout lets the settings panel grow to fill this tab after a leading container
		// gap.
		final GroupLayout layout = new GroupLayout(this);
		setLayout(layout);
		layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addContainerGap()
				.addComponent(this.settingsPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));
		layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addContainerGap()
				.addComponent(this.settingsPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));
	}

	private void testConnectionMirthButtonActionPerformed(ActionEvent evt)
	{
		try {
			// Builds a fresh map from the widgets for each argument, so the test uses what is on
			// screen now, even if unsaved, and leaves the stored settings alone. The call runs on
			// the event thread, so the window waits for the reply.
			ConnectionTestResponse response = parent.mirthClient
					.getServlet(CognitoAuthenticatorServletInterface.class).testConnection(
							getProperties().getProperty(COGNITO_AWS_REGION), 
							getProperties().getProperty(COGNITO_USERPOOL_ID), 
							getProperties().getProperty(COGNITO_APP_ID), 
							getProperties().getProperty(COGNITO_AWS_CLIENT_ID), 
							getProperties().getProperty(COGNITO_AWS_CLIENT_SECRET)
							);
					

			// The response message is shown in an information dialog whatever the response type
			// is.
			parent.alertInformation(parent, response.getMessage());
		} catch (Exception e) {
			// Any exception, including one thrown by the servlet call, is shown as a warning whose
			// text starts with "exception: ".
			parent.alertWarning(parent, "exception: " + e.toString());
		}
	}
	
	private void regionComboBoxActionPerformed(ActionEvent evt) {
		
	}

	private void fallbackNoMirthRBActionPerformed(ActionEvent evt) {

	}

	private void fallbackYesMirthRBActionPerformed(ActionEvent evt) {

	}

	/**
	 * Clicking Yes unlocks the other inputs at once, before any save.
	 */
	private void enableYesMirthRBActionPerformed(ActionEvent evt) {
		enableFields(true);
	}

	/**
	 * Clicking No locks the other inputs; getProperties still reads and saves their values.
	 */
	private void enableNoMirthRBActionPerformed(ActionEvent evt) {
		enableFields(false);
	}
}
