(function (pluginId) {
${pluginJSCode}
})("${pluginId}");
